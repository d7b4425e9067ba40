/*
 * Lists the text messages of one privacy record, with each message's body and formatted date,
 * using the shared record-detail base fragment. Long-pressing an item switches the list into edit
 * mode through the base class. In edit mode each row shows a checkbox, and long-press is turned
 * off until edit mode ends. The restore button is hidden for this view and the floating button
 * shows an SMS icon.
 */
package com.jalnerel.mobilecare.slidemenu.pl.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.helper.ContactNameResolver;
import com.jalnerel.mobilecare.storage.CallLogSmsEntry;

import java.util.List;

public class PrivacySMSDetailFragment extends BasePrivacyAddrRecordDetailsFragment implements View.OnLongClickListener {
    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return createSmsViewHolder(parent, viewType, inflater);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position, CallLogSmsEntry model, boolean isSelected, boolean isInEditMode) {
        bindSmsViewHolder((SmsViewHolder) holder, position, model, isSelected, isInEditMode);
    }

    @Override
    protected void showRecords(List records) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The restore button inherited from the base layout is hidden on this screen.
        restoreButton.setVisibility(View.GONE);
        floatButton.setImageResource(R.mipmap.pl_sms);
    }

    public SmsViewHolder createSmsViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.privacy_detail_sms_item_layout, parent, false);
        return new SmsViewHolder(view, adapter);
    }

    /**
     * An entry whose sms field is null is skipped, so none of the holder's views are updated for
     * it.
     */
    public void bindSmsViewHolder(SmsViewHolder holder, int position, CallLogSmsEntry model, boolean isSelected, boolean isInEditMode) {
        if (model.sms != null) {
            holder.labelView.setText(model.sms.body);
            // The raw message timestamp is turned into display text by ContactNameResolver.
            holder.dateView.setText(ContactNameResolver.formatTimestamp(model.sms.date));
            holder.rootView.setOnLongClickListener(this);

            // In edit mode the checkbox image shows whether the row is selected. The long-click
            // listener is removed so a long press cannot start edit mode a second time. Outside
            // edit mode the checkbox is hidden and the listener is restored.
            if (isInEditMode) {
                holder.selectView.setVisibility(View.VISIBLE);
                if (isSelected) {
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
     * Every long press on a row goes to the base class, which starts edit mode from the pressed
     * view.
     */
    @Override
    public boolean onLongClick(View v) {
        return enterEditMode(v);
    }



    public static class SmsViewHolder extends BaseViewHolder {
        public TextView labelView;
        public TextView dateView;
        public TextView textView;
        public View rootView;
        public ImageView selectView;

        public SmsViewHolder(View itemView, BasePrivacyAddrRecordDetailsFragment<SmsViewHolder>.RecordAdapter adapter) {
            super(itemView, adapter);
            rootView = findView(itemView, R.id.list_item_root);
            labelView = findView(itemView, R.id.label);
            dateView = findView(itemView, R.id.date);
            selectView = findView(itemView, R.id.select);
        }
    }
}
