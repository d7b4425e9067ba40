/*
 * Shows protected photos in a three-column grid of square cells. It relies on the base list
 * fragment for loading and supplies the grid layout manager, the thumbnail size and the binding
 * for each cell. A cached thumbnail is shown while it is still usable; otherwise the placeholder
 * bitmap loaded in onViewCreated is shown and evictThumbnail is called for that position.
 * onViewCreated must run before onResume or any visible-position query, because it creates the
 * layout manager and finds the empty-state image.
 */
package com.jalnerel.mobilecare.privacy;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.util.DeviceUtils;

public class PrivacyPhotoFragment extends PrivacyListFragment {
	/**
	 * Set when the locker screen closes.
	 */
	public static boolean resetOnExit;
	private final int spanCount = 3;
	private GridLayoutManager layoutManager;
	private Bitmap placeholderBitmap;
	private ImageView emptyImageView;

	@Override
	protected void bindItem(BaseViewHolder holder, int position, PrivacyProtectionInfo info, boolean selected) {
		bindPhotoItem((PhotoViewHolder) holder, position, info, selected);
	}

	@Override
	protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
		return createPhotoViewHolder(parent, viewType, inflater);
	}

	public static PrivacyPhotoFragment newInstance(PasswordInfo passwordInfo) {
		PrivacyPhotoFragment fragment = new PrivacyPhotoFragment();
		fragment.setArguments(createArguments(passwordInfo, 1));
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		layoutManager = new GridLayoutManager(getActivity(), spanCount);
		recyclerView.setLayoutManager(layoutManager);
		placeholderBitmap = getBitmap(2130837937);
		emptyImageView = getActivity().findViewById(R.id.iv_mask);
	}

	@Override
	public void onResume() {
		super.onResume();
		emptyImageView.setImageResource(2130837974);
	}

	@Override
	protected int[] getThumbnailSize() {
		// Calculate thumbnail size based on screen width for 3-column grid
		Point screen = DeviceUtils.getScreenSize();
		// Uses one third of the screen width for both sides, so a 1080 px screen gives 360 x 360.
		// The gaps that PhotoViewHolder subtracts are not subtracted here.
		return new int[]{screen.x / spanCount, screen.x / spanCount};
	}

	@Override
	protected int getFirstVisiblePosition() {
		return layoutManager.findFirstVisibleItemPosition();
	}

	@Override
	protected int getLastVisiblePosition() {
		return layoutManager.findLastVisibleItemPosition();
	}

	@Override
	protected void scrollToBottom() {
		// Only scroll to bottom if the last row holds a single item
		if (adapter.getItemCount() % spanCount == 1) {
			super.scrollToBottom();
		}
	}

	protected PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
		View itemView = inflater.inflate(2130903235, parent, false);
		return new PhotoViewHolder(itemView, adapter);
	}

	protected void bindPhotoItem(PhotoViewHolder holder, int position, PrivacyProtectionInfo info, boolean thumbOnly) {
		// Set thumbnail bitmap from the cached thumbnail field
		if (info.mThumbnailBitmap != null && !info.mThumbnailBitmap.isRecycled()) {
			holder.thumbnailView.setImageBitmap(info.mThumbnailBitmap);
		} else {
			// Show placeholder and request the thumbnail for this position
			holder.thumbnailView.setImageBitmap(placeholderBitmap);
			evictThumbnail(position);
		}

		// Show/hide selection marker
		if (thumbOnly) {
			holder.selectionMarkView.setVisibility(View.VISIBLE);
		} else {
			holder.selectionMarkView.setVisibility(View.GONE);
		}

		// Set padding for grid spacing (2dp)
		int spacingInPixels = DeviceUtils.dpToPx(2.0F);
		// Edge cells get no outer gap. Position 0 gets left 0, top 0 and right 2dp; position 4
		// (middle column, second row) gets 2dp on all four sides; the last column gets right 0.
		// Bottom padding always applies.
		int leftPadding = (position % spanCount != 0) ? spacingInPixels : 0;
		int topPadding = (position >= spanCount) ? spacingInPixels : 0;
		int rightPadding = (position % spanCount != spanCount - 1) ? spacingInPixels : 0;
		int bottomPadding = spacingInPixels;

		holder.itemView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
	}

	@Override
	public void reset() {
		loadData(false, true);
	}
}
