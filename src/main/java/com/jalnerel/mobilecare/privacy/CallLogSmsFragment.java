/*
 * Shows SMS records in the privacy record screen. Rows are inflated from item_call_or_sms and
 * filled with each record's sms body and formatted date. The list toggles between a normal mode,
 * where a long click enters edit mode through enterEditMode, and edit mode, where a check icon
 * shows each row's selection and long clicks do nothing.
 */
package com.jalnerel.mobilecare.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.helper.ContactNameResolver;
import com.jalnerel.mobilecare.storage.CallLogSmsEntry;

import java.util.List;

public class CallLogSmsFragment extends PrivacyRecordFragment implements View.OnLongClickListener {

	@Override
	public BaseViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
		return newViewHolder(parent, viewType, inflater);
	}

	@Override
	public void bindViewHolder(BaseViewHolder holder, int position, CallLogSmsEntry record, boolean checked, boolean editMode) {
		bindRecord((CallLogSmsViewHolder) holder, position, record, checked, editMode);
	}

	@Override
	protected void onRecordsLoaded(List data) {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		reboundImageView.setImageResource(R.drawable.sms_list_close_icon);
	}

	public CallLogSmsViewHolder newViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.item_call_or_sms, parent, false);
		return new CallLogSmsViewHolder(root, adapter);
	}

	public void bindRecord(CallLogSmsViewHolder holder, int position, CallLogSmsEntry record, boolean checked, boolean editMode) {
		// Only records that carry an sms are bound; for any other record the holder's views are
		// left as they are.
		if (record.sms != null) {
			holder.bodyText.setText(record.sms.body);
			holder.dateText.setText(ContactNameResolver.formatTimestamp(record.sms.date));

			// Long click.
			holder.root.setOnLongClickListener(this);

			// Icon
			if (editMode) {
				holder.stateIcon.setVisibility(View.VISIBLE);
				if (checked) {
					holder.stateIcon.setImageResource(R.drawable.selected_icon);
				} else {
					holder.stateIcon.setImageResource(R.drawable.scan_select_icon_uncheck);
				}
				// In edit mode the long-click listener set above is removed, so a long press
				// cannot enter edit mode again.
				holder.root.setOnLongClickListener(null);
			} else {
				holder.stateIcon.setVisibility(View.GONE);
				holder.root.setOnLongClickListener(this);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return enterEditMode(v);
	}
}
