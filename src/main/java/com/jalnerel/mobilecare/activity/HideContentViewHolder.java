/*
 * Looks up the six row views of a hide-content entry once at creation; HideContentAdapter then
 * fills or hides them in bindItem according to the list's mode.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;

/**
 * 隐藏内容条目视图管理类
 *
 */
class HideContentViewHolder extends BaseViewHolder {

	public ImageView icon;
	public ImageView selectIcon;
	public TextView title;
	public TextView subtitle;
	public TextView time;
	public TextView extra;
	
	public HideContentViewHolder(View root, HideContentAdapter adapter) {
		super(root, adapter);
		
		icon = findView(root, R.id.icon);
		selectIcon = findView(root, R.id.select_icon);
		title = findView(root , R.id.title);
		subtitle = findView(root , R.id.subtitle);
		time = findView(root , R.id.time);
		extra = findView(root , R.id.extra);
	}

}
