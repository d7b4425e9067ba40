/*
 * Shows protected call log records as a list, supplying the holder creation and row binding that
 * the base record fragment calls for each row. A row shows the call type, the formatted duration
 * and the timestamp. In edit mode the row shows an action icon and stops listening for long
 * presses, while outside edit mode a long press switches into edit mode.
 */
package com.jalnerel.mobilecare.privacy;

import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.helper.ContactNameResolver;
import com.jalnerel.mobilecare.storage.CallLogSmsEntry;
import com.jalnerel.mobilecare.util.DateUtils;

import java.util.List;

public class PrivacyCallLogFragment extends PrivacyRecordFragment implements View.OnLongClickListener {

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return createCallViewHolder(parent, viewType, inflater);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position, CallLogSmsEntry entry, boolean thumbOnly, boolean editMode) {
        bindCallRow((CallLogViewHolder) holder, position, entry, thumbOnly, editMode);
    }

    @Override
    protected void onRecordsLoaded(List entries) {
        // Nothing to do for call logs
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after super.onViewCreated so the base view setup runs before this fragment's own
        // image is applied.
        reboundImageView.setImageResource(2130837939);
    }

    public CallLogViewHolder createCallViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        View v = inflater.inflate(2130903228, parent, false);
        return new CallLogViewHolder(v, adapter);
    }

    public void bindCallRow(CallLogViewHolder holder, int position, CallLogSmsEntry entry,
                             boolean thumbOnly, boolean editMode) {
        // Entries without call log data leave the row's views untouched.
        if (entry.callLog == null) {
            return;
        }

        // Set call type text: 2=outgoing, 1=incoming, otherwise missed
        String typeText;
        if (entry.callLog.mCallType == CallLog.Calls.OUTGOING_TYPE) {
            typeText = getLocalString("privacy_outgoing_call");
        } else if (entry.callLog.mCallType == CallLog.Calls.INCOMING_TYPE) {
            typeText = getLocalString("privacy_incoming_call");
        } else {
            typeText = getLocalString("privacy_missed_call");
        }
        holder.typeText.setText(typeText);

        // Set duration text
        holder.durationText.setText(formatDuration(entry.callLog.mDuration));

        // Set date text using ContactNameResolver's formatTimestamp
        holder.dateText.setText(ContactNameResolver.formatTimestamp(entry.callLog.mCallDate));

        // Edit mode handling
        if (editMode) {
            holder.actionIcon.setVisibility(View.VISIBLE);
            if (thumbOnly) {
                holder.actionIcon.setImageResource(2130837766);
            } else {
                holder.actionIcon.setImageResource(2130837765);
            }
            // Disable long click in edit mode
            holder.rowView.setOnLongClickListener(null);
        } else {
            holder.actionIcon.setVisibility(View.GONE);
            // Outside edit mode the fragment itself handles long presses, so onLongClick routes
            // them to enterEditMode.
            holder.rowView.setOnLongClickListener(this);
        }
    }

    /**
     * Narrowing to int keeps only the low 32 bits, so a duration above Integer.MAX_VALUE would
     * reach DateUtils wrapped.
     */
    private String formatDuration(long duration) {
        return DateUtils.formatDuration((int) duration);
    }

    @Override
    public boolean onLongClick(View v) {
        return enterEditMode(v);
    }
}
