/*
 * Shows protected privacy files as a two-column grid of thumbnails. newInstance packs the password
 * info with the value 2 into the arguments. onViewCreated installs a GridLayoutManager, which the
 * first and last visible position queries then read. Each bind sets the thumbnail or a
 * placeholder, the check icon for edit mode, the file name and column padding, and thumbnails are
 * requested as squares of half the screen width.
 */
package com.jalnerel.mobilecare.privacy;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.util.DeviceUtils;

public class PrivacyGridFragment extends PrivacyListFragment {
	private final int spanCount = 2;
	private GridLayoutManager gridLayoutManager;

	public static PrivacyGridFragment newInstance(PasswordInfo passwordInfo) {
		PrivacyGridFragment fragment = new PrivacyGridFragment();
		Bundle args = createArguments(passwordInfo, 2);
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
		recyclerView.setLayoutManager(gridLayoutManager);
	}

	@Override
	protected void bindItem(BaseViewHolder holder, int position, PrivacyProtectionInfo info, boolean editMode) {
		bindThumbnail((ThumbnailViewHolder) holder, position, info, editMode);
	}

	@Override
	protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
		return buildViewHolder(parent, viewType, inflater);
	}

	protected void bindThumbnail(ThumbnailViewHolder holder, int position, PrivacyProtectionInfo info, boolean editMode) {
		// Thumbnail.
		if (info.mThumbnailBitmap != null && !info.mThumbnailBitmap.isRecycled()) {
			holder.thumbnail.setImageBitmap(info.mThumbnailBitmap);
		} else {
			holder.thumbnail.setImageResource(R.drawable.img_click_load);
			// A missing or recycled bitmap shows the img_click_load drawable instead, and the
			// position is passed to evictThumbnail.
			evictThumbnail(position);
		}

		// Check icon.
		if (editMode) {
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkIcon.setVisibility(View.GONE);
		}

		// File name
		holder.nameText.setText(info.getFileName());

		final int spacing = DeviceUtils.dpToPx(2.0F);
		int leftPadding = 0;
		int rightPadding = 0;

		// Even positions are the left column and get 2dp right padding; odd positions are the
		// right column and get 2dp left padding. For example, positions 2 and 3 share a row with a
		// 4dp gap between them.
		if (position % 2 == 1) { // Right
			leftPadding = spacing;
		}

		if (position % 2 == 0) { // Left
			rightPadding = spacing;
		}

		holder.itemView.setPadding(leftPadding, 0, rightPadding, 0);
	}

	@Override
	protected int[] getThumbnailSize() {
		final Point screenSize = DeviceUtils.getScreenSize();
		// On a screen 1080px wide this requests 540 by 540px.
		return new int[] { screenSize.x / spanCount, screenSize.x / spanCount };
	}

	protected ThumbnailViewHolder buildViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.item_privacy_type, parent, false);
		return new ThumbnailViewHolder(root, adapter);
	}

	@Override
	protected int getFirstVisiblePosition() {
		return gridLayoutManager.findFirstVisibleItemPosition();
	}

	@Override
	protected int getLastVisiblePosition() {
		return gridLayoutManager.findLastVisibleItemPosition();
	}
	
	@Override
	public void reset() {
		loadData(false, true);
	}
}
