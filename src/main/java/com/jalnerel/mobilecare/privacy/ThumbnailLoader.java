/*
 * Queued decoder for list thumbnails. processItem turns a queued adapter position into a scaled
 * bitmap through the fragment's loadThumbnail, and onResult attaches that bitmap to the record at
 * the same position. Instead of refreshing the list once per result, each attach restarts a
 * one-second timer, so a burst of decodes ends in a single refresh via ThumbnailRefreshTask and
 * ThumbnailNotifyRunnable.
 */
package com.jalnerel.mobilecare.privacy;

import android.graphics.Bitmap;

import com.jalnerel.mobilecare.helper.QueuedTask;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

import java.util.Timer;

class ThumbnailLoader extends QueuedTask<Integer, Bitmap> {
	final PrivacyListFragment fragment;
	/**
	 * Width and height, in that order, from the fragment's getThumbnailSize.
	 */
	final int[] thumbnailSize;
	private Timer refreshTimer;

	ThumbnailLoader(PrivacyListFragment fragment, int capacity, int[] thumbnailSize) {
		super(capacity);
		this.fragment = fragment;
		this.thumbnailSize = thumbnailSize;
	}

	@Override
	public void onResult(Integer position, Bitmap thumbnail) {
		attachThumbnail(position, thumbnail);
	}

	@Override
	public Bitmap processItem(Integer position) {
		return decodeThumbnail(position);
	}

	/**
	 * 解码缩样图
	 */
	public Bitmap decodeThumbnail(Integer position) {
		final PrivacyAdapter adapter = fragment.adapter;
		PrivacyProtectionInfo item = (PrivacyProtectionInfo) adapter.getItem(position);
		return fragment.loadThumbnail(item, thumbnailSize[0], thumbnailSize[1]);
	}

	/**
	 * 把缩略图挂载到对应位置的记录上
	 *
	 * @param position 记录所在的位置
	 * @param thumbnail 缩略图
	 */
	public void attachThumbnail(Integer position, Bitmap thumbnail) {
		final PrivacyAdapter adapter = fragment.adapter;
		if (adapter != null) {
			PrivacyProtectionInfo item = (PrivacyProtectionInfo) adapter.getItem(position);
			// A null bitmap, as for a record that already had one, attaches nothing and schedules
			// no refresh.
			if (item != null && thumbnail != null) {
				item.mThumbnailBitmap = thumbnail;
				if (refreshTimer != null) {
					// Cancelling the previous Timer drops its pending refresh. For example,
					// results arriving 300 ms apart push the single refresh to one second after
					// the last result.
					refreshTimer.cancel();
				}
				refreshTimer = new Timer();
				refreshTimer.schedule(new ThumbnailRefreshTask(this), 1000);
			}
		}
	}
}
