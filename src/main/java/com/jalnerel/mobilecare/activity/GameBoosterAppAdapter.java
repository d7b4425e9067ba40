package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.DrawableCallback;

import java.util.ArrayList;

/**
 * Presents two lists as one sequence for an adapter view. Positions below items.size() map into
 * items, and the rest map into hiddenItems. Each row shows the entry's name and icon, with the
 * lock indicator always hidden.
 */
public class GameBoosterAppAdapter extends BaseAdapter implements DrawableCallback {
    final GameBoosterActivity activity;
    LayoutInflater inflater = null;
    /**
     * items starts empty, while hiddenItems is replaced by the constructor argument, which must be
     * non-null because getCount reads its size.
     */
    ArrayList<GameBoosterAppItem> items = new ArrayList<GameBoosterAppItem>();
    ArrayList<GameBoosterAppItem> hiddenItems = new ArrayList<GameBoosterAppItem>();

    public GameBoosterAppAdapter(GameBoosterActivity activity, Context context, ArrayList hiddenItems) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        this.hiddenItems = hiddenItems;
    }

    public Object getItem(int position) {
        return getItemAt(position);
    }

    public GameBoosterAppItem removeItem(int position) {
        // Example with 3 items and 2 hidden: position 4 removes hiddenItems[1]. The caller must
        // call notifyDataSetChanged afterwards for the view to update.
        return position < items.size() ? items.remove(position) : hiddenItems.remove(position - items.size());
    }

    public int getCount() {
        return items.size() + hiddenItems.size();
    }

    public GameBoosterAppItem getItemAt(int position) {
        return position < items.size() ? items.get(position) : hiddenItems.get(position - items.size());
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows come from list_item_filter_app, and their child views are looked up again on each
        // bind because no view holder is cached.
        GameBoosterAppItem item = getItemAt(position);
        View view = convertView;
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_item_filter_app, parent, false);
        }

        ImageView iconView = view.findViewById(R.id.icon_view);
        TextView nameView = view.findViewById(R.id.title_view);
        ImageView lockView = view.findViewById(R.id.lock_view);

        nameView.setText(item.name);
        iconView.setImageDrawable(item.icon);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        lockView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String packageName) {
    }
}
