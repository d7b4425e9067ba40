/*
 * View holder for one selector cell that looks up its child views and sizes the cell from the
 * screen width once, at creation.
 */
package com.jalnerel.mobilecare.activity;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.util.DeviceUtils;

class MediaItemHolder extends BaseViewHolder
{

	public ImageView photo;

	public ImageView checkMark;

	public ImageView videoIcon;

	public FrameLayout overlay;

	public TextView nameLabel;

	public TextView bucketLabel;

	public MediaItemHolder(View itemView, MediaAdapter adapter, int mode) {
		super(itemView, adapter);
		photo = findView(itemView, R.id.thumb_imgview);
		checkMark = findView(itemView, R.id.select_mark);
		videoIcon = findView(itemView, R.id.video_tag_icon);
		overlay = findView(itemView, R.id.overlay);
		bucketLabel = findView(itemView, R.id.label);

		// mode is the fileType passed by MediaAdapter. For mode 1 at root a cell is half the
		// screen wide and taller by the overlay's height; inside a bucket three square cells share
		// the width minus four 2 dp gaps, so 1080 px with 6 px gaps gives (1080 - 24) / 3 = 352.
		if (mode == 1) {
			Point point = DeviceUtils.getScreenSize();
			int itemWidth = 0;
			if (PrivacyLoackerSelectorActivity.atRoot) {
				itemWidth = (int) (point.x / 2); // 分两列
				videoIcon.setVisibility(View.VISIBLE);
				photo.setVisibility(View.GONE);
			}
			else {
				itemWidth = (int) (point.x - (DeviceUtils.dp2px(2.0F) * 4))
					/ 3; // 分三列，三列的总间距
			}

			// Needs itemView to have layout params, which MediaAdapter's inflate with a parent and
			// attachToRoot false supplies.
			android.view.ViewGroup.LayoutParams lp = itemView.getLayoutParams();
			lp.width = itemWidth;
			if (!PrivacyLoackerSelectorActivity.atRoot) {
				lp.height = itemWidth;
				overlay.setVisibility(View.GONE);
			}
			else {
				lp.height = itemWidth + (int) overlay.getLayoutParams().height;

			}

			itemView.setLayoutParams(lp);
		}
		else {
			overlay.setVisibility(View.VISIBLE);
			// nameLabel shares R.id.label with bucketLabel and is looked up only here, so it stays
			// null for mode 1.
			nameLabel = findView(itemView, R.id.label);
			itemView.setPadding(0, 0, 0, 0);
			Point point = DeviceUtils.getScreenSize();
			// Two columns at a 0.8 ratio: 1080 px wide gives 540 x 432.
			int itemWidth = (int) (point.x / 2); // 分两列
			android.view.ViewGroup.LayoutParams lp = itemView.getLayoutParams();
			lp.width = itemWidth;
			lp.height = (int) (lp.width * 0.8);
			itemView.setLayoutParams(lp);
		}
	}

}
