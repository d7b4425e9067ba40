/*
 * Background media query for the selector. doInBackground picks a query from fileType and the
 * static atRoot flag, then either republishes the cached activity.mediaItems or hands the cursor
 * and this task to activity.loadBuckets or loadImages; items reach the adapter on the UI thread
 * through onProgressUpdate. onPostExecute then sets the select-all box and the empty view from the
 * adapter's final count.
 */
package com.jalnerel.mobilecare.activity;

import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.view.View;

import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.DeviceUtils;

/*
 * Loads the photos, albums or videos shown by the selector.
 */
class MediaLoadTask extends BackgroundTask<Void, MediaItem, Void>
{
	final PrivacyLoackerSelectorActivity activity;

	MediaLoadTask(PrivacyLoackerSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.addButton.setEnabled(false);
		// Hidden up front so the empty view cannot show while results are still arriving.
		activity.emptyView.setVisibility(View.GONE);
	}

	private String[] getProjection()
	{
		return (activity.fileType == PrivacyLoackerSelectorActivity.IMAGE_TYPE) ? (new String[] {
			Images.Media.DATA,
			Images.Media._ID,
			Images.Media.BUCKET_ID,
			Images.Media.BUCKET_DISPLAY_NAME
		})
			: 
			(new String[] {
			Video.Media.DATA,
			Video.Media._ID,
			Video.Media.DISPLAY_NAME
		});
	}

	private Uri getMediaUri()
	{
		Uri baseUri = null;
		if (activity.fileType == PrivacyLoackerSelectorActivity.IMAGE_TYPE) {
			baseUri = Images.Media.EXTERNAL_CONTENT_URI;
		}
		else {
			baseUri = Video.Media.EXTERNAL_CONTENT_URI;
		}
		return baseUri;
	}

	@Override
	protected Void doInBackground(Void... unused) {
		Cursor cursor = null;
		Point point = DeviceUtils.getScreenSize();
		try {
			// Thumbnail edge in pixels from screen width: 1080 px gives 540 at root and for
			// videos, 360 inside a bucket.
			int thumbSize;
			if (activity.fileType == PrivacyLoackerSelectorActivity.IMAGE_TYPE) {
				if (PrivacyLoackerSelectorActivity.atRoot) {
					thumbSize = (int) (point.x / 2); // 分两列
					cursor = activity.getContentResolver().query(getMediaUri(), getProjection(),
						null, null,
						Images.Media.DATE_ADDED);
				}
				else {
					thumbSize = (int) (point.x / 3); // 分三列
					// Inside a bucket, selectedBucket indexes bucketIds, and that id is bound as a
					// string to the BUCKET_ID filter; every query here sorts by DATE_ADDED
					// ascending.
					cursor = activity.getContentResolver().query(getMediaUri(), getProjection(),
						Images.Media.BUCKET_ID + "=?",
						new String[] {
							"" + activity.bucketIds.get(activity.selectedBucket) },
						Images.Media.DATE_ADDED);
				}
			}
			else {
				thumbSize = (int) (point.x / 2); // 分两列
				cursor = activity.getContentResolver().query(
					Video.Media.EXTERNAL_CONTENT_URI,
					getProjection(), null, null, Video.Media.DATE_ADDED);
			}

			if (cursor != null) {
				if ((activity.fileType == PrivacyLoackerSelectorActivity.IMAGE_TYPE)
					&& PrivacyLoackerSelectorActivity.atRoot) {
					if (activity.mediaItems != null) {
						for (MediaItem item : activity.mediaItems) {
							// Stops republishing once the activity's scanTask points to a
							// different task, so a replaced load stops feeding the adapter.
							if (activity.scanTask != this) {
								break;
							}
							publishProgress(new MediaItem[] {
								item });
						}
					}
					else {
						activity.loadBuckets(cursor, thumbSize, thumbSize, this);
					}
				}
				else if (activity.fileType == PrivacyLoackerSelectorActivity.VIDEO_TYPE) {
					activity.loadImages(cursor, thumbSize, thumbSize, true, this);
				}
				else {
					activity.loadImages(cursor, thumbSize, thumbSize, false, this);
				}
			}
		} catch (Exception e) {

		}

		// Any exception from the query or the loaders is swallowed, so onPostExecute still runs
		// with whatever was published.
		return null;
	}

	@Override
	protected void onProgressUpdate(MediaItem... thumb)
	{
		// Only the first element is used; each item is added together with the activity's
		// allChecked flag.
		activity.adapter.addItem(thumb[0], activity.allChecked);
	}

	@Override
	protected void onPostExecute(Void result) {
		if (PrivacyLoackerSelectorActivity.atRoot) {
			activity.selectAllBox.setEnabled(false);
		}
		else {
			activity.selectAllBox.setEnabled(true);
		}
		// An empty result overrides the bucket case, disabling select-all even inside a bucket and
		// showing the empty view.
		if (activity.adapter.getItemCount() <= 0) {
			activity.selectAllBox.setEnabled(false);
			activity.emptyView.setVisibility(View.VISIBLE);
		}
		else {
			activity.emptyView.setVisibility(View.GONE);
		}

	}
}
