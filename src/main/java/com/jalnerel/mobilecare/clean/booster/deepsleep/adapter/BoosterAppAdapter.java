package com.jalnerel.mobilecare.clean.booster.deepsleep.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.booster.deepsleep.ui.PowerBoosterActivity;
import com.jalnerel.mobilecare.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The power booster's list of running apps. An app is chosen for sleep while it is not on the
 * white list (AppInfo.isWhiteList); a tap on its row flips that.
 */
public class BoosterAppAdapter extends RecyclerView.Adapter<BoosterAppAdapter.Holder> {
    private final Context context;
    private List<AppInfo> items = new ArrayList<>();
    private View.OnClickListener itemClickHandler;
    private int selectedCount;

    public BoosterAppAdapter(Context context) {
        this.context = context;
    }

    /** Flips the tapped app's choice and tells the screen. */
    public static class ItemClickHandler implements View.OnClickListener {
        private final PowerBoosterActivity activity;

        public ItemClickHandler(PowerBoosterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            AppInfo app = (AppInfo) view.getTag();
            app.isWhiteList = !app.isWhiteList;
            activity.onItemClick(view);
        }
    }

    public void setItemClickHandler(View.OnClickListener handler) {
        itemClickHandler = handler;
    }

    public List<AppInfo> getItems() {
        return items;
    }

    public void setItems(List<AppInfo> list) {
        items = list;
        updateSelection();
    }

    public void removeItem(AppInfo app) {
        items.remove(app);
        refresh();
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void selectAll() {
        for (AppInfo app : items) {
            app.isWhiteList = false;
        }
        updateSelection();
    }

    public void unselectAll() {
        for (AppInfo app : items) {
            app.isWhiteList = true;
        }
        updateSelection();
    }

    /** Counts the chosen apps again and redraws the rows. */
    public void updateSelection() {
        selectedCount = 0;
        for (AppInfo app : items) {
            if (!app.isWhiteList) {
                selectedCount++;
            }
        }
        refresh();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.booster_power_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AppInfo app = items.get(position);
        holder.icon.setImageDrawable(app.getAppIcon());
        holder.name.setText(app.getAppName());
        holder.check.setChecked(!app.isWhiteList);
        holder.itemView.setTag(app);
        holder.itemView.setOnClickListener(itemClickHandler);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final CheckBox check;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_icon);
            name = view.findViewById(R.id.app_name);
            check = view.findViewById(R.id.app_check);
        }
    }
}
