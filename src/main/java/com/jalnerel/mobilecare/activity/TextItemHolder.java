/*
 * Row holder for the question list that binds the title text and hides the tip-mark view in every
 * row it creates.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;

class TextItemHolder extends BaseViewHolder
{
	public TextView titleText;

	public TextItemHolder(View itemView, TextListAdapter adapter) {
		super(itemView, adapter);
		titleText = findView(itemView, R.id.title);
		findView(itemView, R.id.security_tip_mark_tip_mark)
			.setVisibility(View.GONE);
	}
}
