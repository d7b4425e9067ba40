/*
 * Recycler adapter for the media selector grid that decodes thumbnails on demand and binds them to
 * cells. clampPosition produces a bitmap for a position, onBitmapLoaded stores a non-null one on
 * the item and refreshes that row, and releaseItem recycles it again. Layout depends on the
 * activity's fileType and the static atRoot flag, giving bucket cells at root in image mode, plain
 * image cells inside a bucket, and named video cells otherwise.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.helper.ImageCacheRecyclerAdapter;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.MediaUtils;

class MediaAdapter extends ImageCacheRecyclerAdapter<MediaItem, MediaItemHolder>
{

	final PrivacyLoackerSelectorActivity activity;

	/**
	 * Gap between cells in pixels, 2 dp converted once at construction; bindItem applies it as
	 * padding.
	 */
	private int spacing;

	public MediaAdapter(PrivacyLoackerSelectorActivity activity, Context context,
		FreeRockRecyclerView recyclerView) {
		super(context, recyclerView);
		this.activity = activity;
		spacing = DeviceUtils.dp2px(2.0F);
	}

	/**
	 * Decodes only when the item has no thumbnail or its bitmap was recycled, at thumbWidth x
	 * thumbHeight: a scaled image for IMAGE_TYPE, a video thumbnail otherwise. Returns null when a
	 * live thumbnail already exists or decoding throws, since any Throwable, out-of-memory errors
	 * included, is caught and printed.
	 */
	@Override
	public Bitmap clampPosition(int position) {
		MediaItem item = getItem(position);
		Bitmap result = null;
		if ((item.thumbnail == null) || item.thumbnail.isRecycled()) {
			try {
				if (activity.fileType == PrivacyLoackerSelectorActivity.IMAGE_TYPE) {
					result = MediaUtils.decodeFileScaled(item.path, item.thumbWidth,
						item.thumbHeight);

				}
				else {
					result = MediaUtils.getVideoThumbnail(item.path, item.thumbWidth,
						item.thumbHeight);
				}
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}

		return result;
	}

	@Override
	public void onBitmapLoaded(int position, Bitmap bitmap) {
		// A null bitmap leaves the item and row untouched, so the placeholder set in bindItem
		// stays.
		if (bitmap != null) {

			MediaItem item = getItem(position);
			if (item != null) {
				Logger.logInfo("pl->thumbailLoadResult: " + position + ",is null:"
					+ (item.thumbnail == null));
				item.thumbnail = bitmap;
				if (item.thumbnail != null) {
					this.notifyItemChanged(position);
				}
			}
		}
	}

	@Override
	public void releaseItem(MediaItem item) {
		// Recycles unless already recycled, then nulls the field so bindItem and clampPosition
		// treat the item as needing a fresh decode.
		if (item.thumbnail != null) {
			if (!item.thumbnail.isRecycled()) {
				item.thumbnail.recycle();
			}
			item.thumbnail = null;
		}
	}

	@Override
	public MediaItemHolder newViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.media_select_item, parent, false);
		return new MediaItemHolder(root, this, activity.fileType);
	}

	@Override
	public void bindItem(MediaItemHolder holder, int position, MediaItem item, boolean isSelected) {

		Logger.logInfo("position: " + position + ", isSelected:" + isSelected);
		if (isSelected) {
			holder.checkMark.setVisibility(View.VISIBLE);
		}
		else {
			holder.checkMark.setVisibility(View.GONE);
		}
		// With no usable thumbnail a placeholder is shown; at root in image mode it goes on
		// videoIcon, because MediaItemHolder shows videoIcon and hides photo there.
		if ((item.thumbnail == null) || item.thumbnail.isRecycled()) {
			if (activity.fileType == PrivacyLoackerSelectorActivity.IMAGE_TYPE) {
				if (PrivacyLoackerSelectorActivity.atRoot) {
					holder.videoIcon
						.setImageResource(R.drawable.plug_in_p_privacy_media_pic_pic_bg_default);
				}
				else {
					holder.photo.setImageResource(R.drawable.plug_in_p_privacy_media_pic_pic_bg_default);
				}
			}
			else {
				holder.photo.setImageResource(R.drawable.plug_in_p_privacy_media_vedio_pic_default);
			}
			isValidPosition(position);
		}
		else {
			// The bucket label is written only at root in image mode and only for positions below
			// bucketIds.size(), reading bucketNames and bucketCounts at that same index.
			if ((activity.fileType == PrivacyLoackerSelectorActivity.IMAGE_TYPE)
				&& PrivacyLoackerSelectorActivity.atRoot
				&& (position < activity.bucketIds.size())) {
				holder.bucketLabel.setText(activity.bucketNames
					.get(position) + "("
					+ activity.bucketCounts.get(position) + ")");
				holder.videoIcon.setImageBitmap(item.thumbnail);
			}
			else {
				holder.photo.setImageBitmap(item.thumbnail);
			}
		}

		int topPadding = 0;
		int bottomPadding = 0;
		int leftPadding = 0;
		int rightPadding = 0;

		// Image mode spreads spacing s around columns. With bucketColumns 3, position 0 gets left
		// 0, top 0, right s; position 4 gets s on left, top and right; position 5 gets left s,
		// right 0; bottom is s for every cell.
		if (activity.fileType == PrivacyLoackerSelectorActivity.IMAGE_TYPE) {
			leftPadding = (position % activity.bucketColumns != 0) ? spacing : 0;
			topPadding = (position >= activity.bucketColumns) ? spacing : 0;
			rightPadding = (position % activity.bucketColumns != (activity.bucketColumns - 1)) ? spacing
				: 0;
			bottomPadding = spacing;
		}
		else {
			// Video mode pads only sideways: with itemColumns 2, position 0 gets right s and
			// position 1 gets left s, leaving 2s between the columns.
			holder.nameLabel.setText(item.displayName);
			leftPadding = (position % activity.itemColumns == (activity.itemColumns - 1)) ? spacing
				: 0;
			rightPadding = (position % activity.itemColumns == 0) ? spacing : 0;
		}
		holder.itemView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

	}

}
