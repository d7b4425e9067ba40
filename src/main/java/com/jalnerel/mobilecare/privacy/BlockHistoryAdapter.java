/*
 * Supplies the rows of the block history list by reading the fragment's history field each time it
 * is asked, so the fragment refreshes the list by replacing that field and calling
 * notifyDataSetChanged. Each row shows the phone number and formatted date. Outside the call log
 * category it also shows the message body. Its text takes one color resource for unread entries
 * and another for read ones. A checkbox appears only while the fragment's editMode is set. Row
 * views are reused through a view holder stored as the view's tag.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnerel.mobilecare.framework.util.DateFormatter;
import com.jalnerel.mobilecare.model.BlockHistoryEntity;

class BlockHistoryAdapter extends BaseAdapter {
    final BlockHistoryFragment fragment;
    private LayoutInflater inflater = null;

    public BlockHistoryAdapter(BlockHistoryFragment fragment, Context context) {
        this.fragment = fragment;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Count and items are looked up on the fragment at call time, so a list swapped in by
        // loadData is seen without rebuilding the adapter.
        return fragment.history.size();
    }

    @Override
    public Object getItem(int i) {
        return fragment.history.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than entity identity.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BlockHistoryViewHolder holder = null;
        // A reused view whose tag is null falls through to inflating a new row; the holder is set
        // as the tag so the fragment's row click handlers can reach the same checkbox.
        if (view != null) {
            holder = (BlockHistoryViewHolder) view.getTag();
        }
        if (holder == null) {
            holder = new BlockHistoryViewHolder(fragment);
            view = inflater.inflate(2130903102, viewGroup, false);
            holder.numberText = (TextView) view.findViewById(2131624352);
            holder.dateText = (TextView) view.findViewById(2131624353);
            holder.bodyText = (TextView) view.findViewById(2131624354);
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
        if (entity.isUnRead()) {
            holder.dateText.setTextColor(fragment.getResources().getColor(2131165257));
            holder.numberText.setTextColor(fragment.getResources().getColor(2131165257));
            // The body color is only set while the body is shown, so in the call log category the
            // hidden view keeps whatever color it had.
            if (holder.bodyText.getVisibility() == View.VISIBLE) {
                holder.bodyText.setTextColor(fragment.getResources().getColor(2131165257));
            }
        } else {
            holder.dateText.setTextColor(fragment.getResources().getColor(2131165196));
            holder.numberText.setTextColor(fragment.getResources().getColor(2131165196));
            if (holder.bodyText.getVisibility() == View.VISIBLE) {
                holder.bodyText.setTextColor(fragment.getResources().getColor(2131165196));
            }
        }
        if (fragment.editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The checked state is restored from the entity on every bind and a fresh listener tied to
        // this row's entity replaces the previous one, so a reused checkbox never flips the choice
        // of the entity it showed before.
        holder.checkBox.setChecked(entity.isChoice());
        holder.checkBox.setOnClickListener(new ChoiceToggleListener(this, entity));
        return view;
    }
}
