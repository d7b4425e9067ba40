/*
 * Binds history items to the rows of a RecyclerView that supports choices. Each bind takes the
 * row's icon, check badge, name, time and summary from the item's record, then stores the adapter
 * position in the row's tag. A tap is forwarded to the helper's onItemClick, and a long press
 * reads that tag back to open the helper's action panel for that row.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.customview.recyclerview.ChoiceRecyclerAdapter;

class HistoryAdapter extends ChoiceRecyclerAdapter implements View.OnLongClickListener {
    final PrivacyAddressBookHelper helper;

    @Override
    public void bindItem(final BaseViewHolder baseViewHolder, final int position, final Object item, final boolean checked) {
        // The untyped overrides only cast and delegate to the typed methods below, so every holder
        // must be a HistoryViewHolder and every item a HistoryItem.
        this.bindItem((HistoryViewHolder)baseViewHolder, position, (HistoryItem)item, checked);
    }

    @Override
    public BaseViewHolder newViewHolder(final ViewGroup viewGroup, final int viewType, final LayoutInflater layoutInflater) {
        return this.createHolder(viewGroup, viewType, layoutInflater);
    }

    public HistoryAdapter(final PrivacyAddressBookHelper helper, final Context context) {
        super(context);
        this.helper = helper;
    }

    public HistoryViewHolder createHolder(final ViewGroup viewGroup, final int viewType, final LayoutInflater layoutInflater) {
        // attachToRoot is false because the RecyclerView adds the inflated row itself.
        return new HistoryViewHolder(layoutInflater.inflate(2130903219, viewGroup, false), this);
    }

    public void bindItem(final HistoryViewHolder historyViewHolder, final int position, final HistoryItem historyItem, final boolean checked) {
        // A contact photo wins; without one, the icon resource depends on whether the record count
        // is exactly 1.
        if (historyItem.icon != null) {
            historyViewHolder.icon.setImageBitmap(historyItem.icon);
        }
        else if (historyItem.record.count == 1) {
            historyViewHolder.icon.setImageResource(2130837940);
        }
        else {
            historyViewHolder.icon.setImageResource(2130837941);
        }
        // The badge shows the count only for checked items, and an item is checked only with a
        // positive count.
        if (historyItem.checked) {
            historyViewHolder.badge.setVisibility(View.VISIBLE);
            historyViewHolder.badge.setText(String.valueOf(historyItem.count));
            historyViewHolder.summary.setTextColor(this.helper.getColor(2131165266));
        }
        else {
            historyViewHolder.badge.setVisibility(View.GONE);
            historyViewHolder.summary.setTextColor(this.helper.getColor(2131165195));
        }
        historyViewHolder.name.setText(historyItem.record.number);
        // A call log takes priority over a message; call types other than missed, outgoing or
        // incoming are also labelled as missed.
        if (historyItem.record.callLog != null) {
            historyViewHolder.time.setText(ContactNameResolver.formatTimestamp(historyItem.record.callLog.mCallDate));
            if (historyItem.record.callLog.mCallType == CallLog.Calls.MISSED_TYPE) {
                historyViewHolder.summary.setText(this.helper.localize("privacy_missed_call"));
            }
            else if (historyItem.record.callLog.mCallType == CallLog.Calls.OUTGOING_TYPE) {
                historyViewHolder.summary.setText(this.helper.localize("privacy_outgoing_call"));
            }
            else if (historyItem.record.callLog.mCallType == CallLog.Calls.INCOMING_TYPE) {
                historyViewHolder.summary.setText(this.helper.localize("privacy_incoming_call"));
            }
            else {
                historyViewHolder.summary.setText(this.helper.localize("privacy_missed_call"));
            }
        }
        else if (historyItem.record.sms != null) {
            historyViewHolder.time.setText(ContactNameResolver.formatTimestamp(historyItem.record.sms.date));
            historyViewHolder.summary.setText(historyItem.record.sms.body);
        }
        else {
            // With neither a call nor a message, the time is blanked so a reused row shows no
            // stale value.
            historyViewHolder.time.setText("");
            historyViewHolder.summary.setText(this.helper.localize("privacy_no_records_found"));
        }
        // The tag is rewritten on every bind because holders are recycled, and onLongClick relies
        // on it.
        historyViewHolder.root.setTag(position);
        historyViewHolder.root.setOnLongClickListener(this);
    }

    @Override
    public void onItemViewClick(final View view, final int position) {
        this.helper.onItemClick(this.helper.recyclerView, view, position, this.getItemId(position));
    }

    @Override
    public boolean onLongClick(final View view) {
        final int position = (int)view.getTag();
        // The bounds check rejects a tag that no longer fits the current item count; returning
        // true consumes the long press.
        if (position >= 0 && position < this.getItemCount()) {
            this.helper.showActionPanel(position);
            return true;
        }
        return false;
    }
}
