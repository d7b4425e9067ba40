package com.jalnerel.mobilecare.privacy;

import com.jalnerel.mobilecare.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnerel.mobilecare.framework.util.DateFormatter;
import com.jalnerel.mobilecare.model.BlockHistoryEntity;

/**
 * Reads rows straight from fragment.history, so any replacement of that list needs
 * notifyDataSetChanged before the rows reflect it.
 */
class BlockHistoryAdapter extends BaseAdapter {
    final BlockHistoryFragment fragment;
    private LayoutInflater inflater = null;

    public BlockHistoryAdapter(BlockHistoryFragment fragment, Context context) {
        this.fragment = fragment;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return fragment.history.size();
    }

    @Override
    public Object getItem(int i) {
        return fragment.history.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay attached to an entry across reloads.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BlockHistoryViewHolder holder = null;
        if (view != null) {
            holder = (BlockHistoryViewHolder) view.getTag();
        }
        // A recycled view without a holder tag is handled like a missing one and inflated fresh.
        if (holder == null) {
            holder = new BlockHistoryViewHolder(fragment);
            view = inflater.inflate(R.layout.block_history_item_layout, viewGroup, false);
            holder.numberText = (TextView) view.findViewById(R.integer.block_history_item_number);
            holder.dateText = (TextView) view.findViewById(R.integer.block_history_item_date);
            holder.bodyText = (TextView) view.findViewById(R.integer.block_history_item_body);
            holder.checkBox = (CheckBox) view.findViewById(android.R.id.toggle);
            view.setTag(holder);
        }
        BlockHistoryEntity entity = fragment.history.get(i);
        holder.numberText.setText(entity.getPhoneNumber());
        holder.dateText.setText(DateFormatter.format(entity.getDate()));
        // call log entries have no message body
        if ("call_log".equals(fragment.category)) {
            holder.bodyText.setVisibility(View.GONE);
        } else {
            holder.bodyText.setVisibility(View.VISIBLE);
            holder.bodyText.setText(entity.getMsgBody());
        }
        // Unread entries get a separate text color. Number, date and any visible body are all set
        // on each bind because recycled rows keep the previous entry's colors.
        if (entity.isUnRead()) {
            holder.dateText.setTextColor(fragment.getResources().getColor(R.color.block_history_unread));
            holder.numberText.setTextColor(fragment.getResources().getColor(R.color.block_history_unread));
            // The body color is set only while it is visible. A hidden body keeps whatever color
            // its recycled view last had.
            if (holder.bodyText.getVisibility() == View.VISIBLE) {
                holder.bodyText.setTextColor(fragment.getResources().getColor(R.color.block_history_unread));
            }
        } else {
            holder.dateText.setTextColor(fragment.getResources().getColor(R.color.block_history_read));
            holder.numberText.setTextColor(fragment.getResources().getColor(R.color.block_history_read));
            if (holder.bodyText.getVisibility() == View.VISIBLE) {
                holder.bodyText.setTextColor(fragment.getResources().getColor(R.color.block_history_read));
            }
        }
        if (fragment.editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The checked state and click listener are reset on every bind, because a recycled
        // checkbox still carries the state and entity of an earlier row.
        holder.checkBox.setChecked(entity.isChoice());
        holder.checkBox.setOnClickListener(new ChoiceToggleListener(this, entity));
        return view;
    }
}
