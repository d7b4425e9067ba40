/*
 * Holds the views of one call log or SMS row, looked up once by id from the inflated root, so
 * binding code can set text, the check icon and the long-click listener directly.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;

public class CallLogSmsViewHolder extends BaseViewHolder {
	public TextView bodyText;
	public TextView dateText;
	public ImageView stateIcon;
	public View root;

	public CallLogSmsViewHolder(View root, RecordAdapter adapter) {
		super(root, adapter);
		
		this.root = findView(root, R.id.callsms_item_root);
		bodyText = findView(root, R.id.callsms_item_body);
		dateText = findView(root, R.id.callsms_item_date);
		stateIcon = findView(root, R.id.callsms_item_check);
	}
}
