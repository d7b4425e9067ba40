package com.jalnerel.mobilecare.clean.notification.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.notification.model.NotificationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the notifications the cleaner has intercepted: the app icon, the title, the text and
 * the time it was posted. A row swiped away leaves the list (see NotificationSwipeCallback).
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {
    private final LayoutInflater inflater;
    private List<NotificationInfo> data = new ArrayList<>();

    public NotificationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** The list is shared, not copied: NotificationService's own list is passed in. */
    public void setData(List<NotificationInfo> data) {
        this.data = data == null ? new ArrayList<NotificationInfo>() : data;
    }

    public List<NotificationInfo> getData() {
        return data;
    }

    /** How many notifications a clean now would remove. */
    public int getCleanCount() {
        return data.size();
    }

    /** Drops one row, as after a swipe. */
    public void remove(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.notify_clean_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        NotificationInfo info = data.get(position);
        if (info.getIcon() != null) {
            holder.icon.setImageBitmap(info.getIcon());
        } else {
            holder.icon.setImageResource(R.drawable.ic_launcher);
        }
        holder.title.setText(info.getTitle());
        holder.text.setText(info.getText());
        holder.time.setText(info.getPostTime() > 0
                ? DateUtils.formatDateTime(holder.time.getContext(), info.getPostTime(), DateUtils.FORMAT_SHOW_TIME)
                : "");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView text;
        final TextView time;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.notify_icon);
            title = (TextView) view.findViewById(R.id.notify_title);
            text = view.findViewById(R.id.notify_text);
            time = view.findViewById(R.id.notify_time);
        }
    }
}
