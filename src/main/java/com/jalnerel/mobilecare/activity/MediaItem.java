/*
 * Mutable record for one selector entry: file path, display name, media id, cached thumbnail and
 * its target decode size.
 */
package com.jalnerel.mobilecare.activity;

import android.graphics.Bitmap;

class MediaItem
{

	public String path;

	public String displayName;

	public long mediaId;

	public Bitmap thumbnail;

	public int thumbWidth;

	public int thumbHeight;

	final PrivacyLoackerSelectorActivity activity;

	MediaItem(PrivacyLoackerSelectorActivity activity) {
		this.activity = activity;
	}
}
