/*
 * Grid adapter over a list of BoxItem entries for GameBoxActivity. Each cell shows the item's name
 * and icon, with the badge indicator hidden. Cells are inflated once and then reused, and they are
 * sized by the activity's cellSize when that value is positive.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.DrawableCallback;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;

public class BoxAdapter extends BaseAdapter implements DrawableCallback {
    final GameBoxActivity activity;

    LayoutInflater inflater = null;

    /**
     * The constructor replaces this default with the list passed in, so the adapter reads the
     * caller's list itself and sees later changes to it after notifyDataSetChanged.
     */
    ArrayList<BoxItem> items = new ArrayList();

    public BoxAdapter(GameBoxActivity activity, Context context, ArrayList items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public BoxItem getBoxItem(int position) {
        return this.items.get(position);
    }

    /**
     * Every row reports id 0, so callers cannot tell rows apart by id.
     */
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public Object getItem(int position) {
        return this.getBoxItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BoxItem item = this.getBoxItem(position);
        // Layout params are set only on newly inflated cells. A recycled view keeps the height it
        // was given, and with a cellSize of 0 or less the layout's own height stays.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.grid_item_mylauncher, parent, false);
            if (this.activity.cellSize > 0) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.activity.cellSize));
            }
        }

        ImageView icon = convertView.findViewById(R.id.grid_item_icon);
        TextView label = convertView.findViewById(R.id.grid_item_text);
        ImageView badge = convertView.findViewById(R.id.grid_item_badge_indicator);
        Logger.logError("加载了app : " + item.name);
        label.setText(item.name);
        icon.setImageDrawable(item.icon);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The badge is hidden on every bind, so a recycled cell never shows it.
        badge.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Drawable loads are not acted on here; icons come from BoxItem.icon at bind time.
     */
    @Override
    public void onDrawableLoaded(Drawable drawable, String key) {
    }
}
