/*
 * Holds one grid cell's thumbnail, check icon and name views, and sizes the cell itself. Padding
 * is cleared, the width is half the screen and the height 80% of that width, so a 1080px screen
 * gives 540 by 432px cells; the horizontal divider is made visible.
 */
package com.jalnerel.mobilecare.privacy;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.MarqueeTextView;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.util.DeviceUtils;

class ThumbnailViewHolder extends BaseViewHolder {
	public ImageView thumbnail;
	public ImageView checkIcon;
	public MarqueeTextView nameText;

	public ThumbnailViewHolder(View root, PrivacyAdapter adapter) {
		super(root, adapter);

		root.setPadding(0, 0, 0, 0);

		final Point screenSize = DeviceUtils.getScreenSize();
		ViewGroup.LayoutParams params = root.getLayoutParams();
		params.width = screenSize.x / 2;
		params.height = (int) (params.width * 0.8);
		root.setLayoutParams(params);

		thumbnail = findView(root, R.id.item_thumbnail_image);
		checkIcon = findView(root, R.id.item_thumbnail_select);
		findView(root, R.id.item_thumbnail_divider_h).setVisibility(View.VISIBLE);
		nameText = findView(root, R.id.item_thumbnail_file_name);
	}
}
