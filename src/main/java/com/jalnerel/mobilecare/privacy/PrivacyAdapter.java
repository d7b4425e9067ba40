/*
 * Multi-choice adapter for privacy records. It hands view holder creation and binding to the
 * owning fragment's abstract methods, so each fragment subclass decides the row layout while
 * ChoiceRecyclerAdapter keeps the check state.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.customview.recyclerview.ChoiceRecyclerAdapter;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.util.Logger;

public class PrivacyAdapter extends ChoiceRecyclerAdapter<PrivacyProtectionInfo, BaseViewHolder> {
	final PrivacyListFragment fragment;
	public PrivacyAdapter(PrivacyListFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public BaseViewHolder newViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
		return fragment.createViewHolder(parent, viewType, inflater);
	}

	@Override
	public void bindItem(BaseViewHolder holder, int position, PrivacyProtectionInfo item, boolean checked) {
		// Every bind is logged with its position and checked state before it is delegated.
		Logger.logInfo("position: " + position + ", isSelected: " + checked);
		fragment.bindItem(holder, position, item, checked);
	}
}
