/*
 * Receives thumbnail results for privacy-protected items; ThumbnailTask posts both calls through
 * runOnUiThread.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.Bitmap;

import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

public interface ThumbnailCallback {

    public void onLoaded(PrivacyProtectionInfo info, Bitmap bitmap);

    public void onLoadFailed(PrivacyProtectionInfo info);
}
