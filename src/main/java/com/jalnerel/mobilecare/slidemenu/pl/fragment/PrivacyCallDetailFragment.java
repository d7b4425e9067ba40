/*
 * Lists call-log records as rows in a privacy detail screen and supplies the row holder and
 * binding that its base class requests. Each row shows a call-type label, a formatted duration and
 * the call date. Outside edit mode a long press on a row calls enterEditMode; in edit mode each
 * row shows a checkbox that reflects its selection. The restore button is hidden and the floating
 * button shows a call icon.
 */
package com.jalnerel.mobilecare.slidemenu.pl.fragment;

import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.framework.util.DurationFormatUtil;
import com.jalnerel.mobilecare.storage.CallLogSmsEntry;
import com.jalnerel.mobilecare.helper.ContactNameResolver;

import java.util.List;

public class PrivacyCallDetailFragment extends BasePrivacyAddrRecordDetailsFragment<PrivacyCallDetailFragment.CallViewHolder>
        implements View.OnLongClickListener {

    /**
     * Holds the row's views, looked up once when the holder is built from the inflated item
     * layout.
     */
    public static class CallViewHolder extends BaseViewHolder {
        public View rootView;
        public ImageView iconView;
        public TextView labelView;
        public TextView descView;
        public TextView dateView;
        public ImageView selectView;

        public CallViewHolder(View root,
                              BasePrivacyAddrRecordDetailsFragment<PrivacyCallDetailFragment.CallViewHolder>.RecordAdapter adapter) {
            super(root, adapter);
            rootView = findView(root, R.id.list_item_root);
            iconView = findView(root, R.id.icon);
            labelView = findView(root, R.id.label);
            descView = findView(root, R.id.desc);
            dateView = findView(root, R.id.date);
            selectView = findView(root, R.id.select);
        }
    }

    @Override
    public CallViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return createCallViewHolder(parent, viewType, inflater);
    }

    @Override
    public void bindViewHolder(CallViewHolder holder, int position,
                                 CallLogSmsEntry record,
                                 boolean selected, boolean inEditMode) {
        bindCallRecord(holder, position, record, selected, inEditMode);
    }

    @Override
    protected void showRecords(List records) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adjusts the base class's buttons after super.onViewCreated has run.
        restoreButton.setVisibility(View.GONE);
        floatButton.setImageResource(R.mipmap.pl_call);
    }

    public CallViewHolder createCallViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.privacy_detail_clall_item_layout, parent, false);
        // Passes the fragment's adapter so the holder is tied to it.
        return new CallViewHolder(root, adapter);
    }

    /**
     * Rows whose record has no callLog are not bound at all.
     */
    public void bindCallRecord(CallViewHolder holder, int position,
                               CallLogSmsEntry data,
                               boolean selected, boolean inEditMode) {
        if (data.callLog != null) {
            String callLabel;
            // Outgoing and incoming calls get their own labels; every other call type, not only
            // missed calls, gets the missed label.
            if (data.callLog.mCallType == CallLog.Calls.OUTGOING_TYPE) {
                callLabel = getLocalizedString("privacy_outgoing_call");
            } else {
                callLabel = data.callLog.mCallType
                        == CallLog.Calls.INCOMING_TYPE ? getLocalizedString("privacy_incoming_call") : getLocalizedString("privacy_missed_call");
            }
            holder.labelView.setText(callLabel);
            // The duration goes through formatDuration, which narrows the long to int before
            // formatting.
            holder.descView.setText(formatDuration(data.callLog.mDuration));
            holder.dateView.setText(ContactNameResolver.formatTimestamp(data.callLog.mCallDate));

            // Edit mode shows the checkbox with the selected or plain image and removes the
            // long-press handler, so a long press cannot re-enter edit mode. Normal mode hides the
            // checkbox and restores the handler, and both branches reset these views because
            // holders are recycled between rows.
            if (inEditMode) {
                holder.selectView.setVisibility(View.VISIBLE);
                if (selected) {
                    holder.selectView.setImageResource(R.mipmap.checkbox_selected);
                } else {
                    holder.selectView.setImageResource(R.mipmap.checkbox);
                }
                holder.rootView.setOnLongClickListener(null);
            } else {
                holder.selectView.setVisibility(View.GONE);
                holder.rootView.setOnLongClickListener(this);
            }
        }
    }

    /**
     * Narrows to int for DurationFormatUtil; the value is passed as given, with no unit
     * conversion.
     */
    private String formatDuration(long duration) {
        return DurationFormatUtil.format((int) duration);
    }

    @Override
    public boolean onLongClick(View view) {
        return enterEditMode(view);
    }
}
