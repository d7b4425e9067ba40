/*
 * Connects the game grid loader to the activity. Load start shows the loading indicator. Load end
 * re-enables the rebound button and refreshes the empty state. The prepare step asks the activity
 * to load games. Each grid cell is bound from activity.items at the same position.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.GridCallback;
import com.jalnerel.mobilecare.util.UiCompat;

class GameBoosterListener implements GridCallback {
    final GameBoosterActivity activity;

    GameBoosterListener(GameBoosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStart() {
        activity.loadingIndicator.show();
    }

    @Override
    public void onLoadEnd() {
        activity.reboundButton.setEnabled(true);
        activity.refreshEmptyState();
    }

    @Override
    public void onPrepareLoad() {
        activity.loadGames();
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public void onItemLoaded(Object item) {

    }

    @Override
    public void bindItemView(int position, View itemView) {
        ImageView imageView = itemView.findViewById(R.id.icon_view);
        TextView titleView = itemView.findViewById(R.id.title_view);
        TextView descView = itemView.findViewById(R.id.description_view);

        GameBoosterAppItem item = activity.items.get(position);
        // The icon is set as the view's background, not its image. A null icon skips the call, so
        // a recycled cell keeps whatever background it had.
        if (item.icon != null) {
            UiCompat.setBackgroundCompat(imageView, item.icon);
        }
        titleView.setText(item.name);
        // Counts above 1 use the plural string gb_used_times, and 0 or 1 use gb_used_time; for
        // example, 5 gets the plural form and 1 the singular.
        if (item.engineItem.getLaunchCount() > 1) {
            descView.setText(activity.formatString("gb_used_times", item.engineItem.getLaunchCount()));
        } else {
            descView.setText(activity.formatString("gb_used_time", item.engineItem.getLaunchCount()));
        }
    }

    @Override
    public void bindView(View convertView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
