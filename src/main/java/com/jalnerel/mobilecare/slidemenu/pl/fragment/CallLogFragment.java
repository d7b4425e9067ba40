/*
 * Binds hidden call log entries to list rows, showing the call type, the formatted duration, the
 * date and, in action mode, a selection icon. The base PrivacyRecordFragment supplies the rows
 * through createViewHolder and fills them through bindViewHolder. Each bind attaches this fragment
 * as the row's long-click listener or removes it, depending on isActionMode. So only rows bound
 * outside action mode react to a long press.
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
import com.jalnerel.mobilecare.helper.ContactNameResolver;
import com.jalnerel.mobilecare.privacy.PrivacyRecordFragment;
import com.jalnerel.mobilecare.privacy.RecordAdapter;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.storage.CallLogSmsEntry;
import com.jalnerel.mobilecare.model.CallLogInfo;

import java.util.List;

/**
 * Lists hidden call log records. Long-pressing a row outside action mode goes to enterEditMode.
 */
public class CallLogFragment extends PrivacyRecordFragment<CallLogFragment.CallLogHolder> implements
        View.OnLongClickListener {

    @Override
    public void bindViewHolder(CallLogHolder holder, int position, CallLogSmsEntry model,
                               boolean isSelected, boolean isActionMode) {
        CallLogInfo callLogInfo = model.callLog;

        // An entry without a call log is skipped, so the recycled row keeps whatever an earlier
        // bind put into it.
        if (callLogInfo != null) {
            String callLogString = "";

            if (callLogInfo.mCallType == CallLog.Calls.OUTGOING_TYPE) {
                callLogString = getLocalString("privacy_outgoing_call");
            } else if (callLogInfo.mCallType == CallLog.Calls.INCOMING_TYPE) {
                callLogString = getLocalString("privacy_incoming_call");
            } else {
                // Any call type other than outgoing or incoming, rejected or voicemail types for
                // example, is labelled as a missed call.
                callLogString = getLocalString("privacy_missed_call");
            }
            holder.typeText.setText(callLogString);
            holder.durationText.setText(formatDuration(model.callLog.mDuration));
            holder.dateText.setText(ContactNameResolver.formatTimestamp(model.callLog.mCallDate));

            if (isActionMode) {
                holder.statusIcon.setVisibility(View.VISIBLE);

                if (isSelected) {
                    holder.statusIcon.setImageResource(R.mipmap.w2);
                } else {
                    holder.statusIcon.setImageResource(R.mipmap.v2);
                }
                // The listener is cleared in action mode, so a long press cannot start edit mode
                // again while it is already active.
                holder.rowView.setOnLongClickListener(null);
            } else {
                holder.statusIcon.setVisibility(View.GONE);
                holder.rowView.setOnLongClickListener(this);
            }
        }
    }

    @Override
    public CallLogHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.k4, parent, false);
        return new CallLogHolder(v, adapter);
    }

    /**
     * The long value is narrowed to int before DateUtil formats it. Values above Integer.MAX_VALUE
     * would wrap around.
     */
    private String formatDuration(long duration) {
        return DateUtil.formatDuration((int) duration);
    }

    @Override
    public boolean onLongClick(View v) {
        return enterEditMode(v);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the base class has set up reboundImageView before its
        // image is replaced here.
        reboundImageView.setImageResource(R.mipmap.k5);
    }

    public static class CallLogHolder extends BaseViewHolder {

        public TextView typeText;
        public TextView durationText;
        public TextView dateText;
        public ImageView thumbnail;
        public ImageView statusIcon;
        public View rowView;

        /**
         * Each child view is looked up once per row view, so later binds only set content.
         */
        public CallLogHolder(View itemView, RecordAdapter adapter) {
            super(itemView, adapter);
            rowView = findView(itemView, R.id.zd);
            thumbnail = findView(itemView, R.id.ra);
            typeText = findView(itemView, R.id.fc);
            durationText = findView(itemView, R.id.F7);
            dateText = findView(itemView, R.id.v7);
            statusIcon = findView(itemView, R.id.li);
        }
    }

    @Override
    protected void onRecordsLoaded(List<CallLogSmsEntry> data) {
    }
}
