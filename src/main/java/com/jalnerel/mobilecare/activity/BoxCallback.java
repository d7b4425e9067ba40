/*
 * Connects GameBoxActivity's grid to its load cycle and its items. onPrepareLoad loads the games,
 * and onLoadStart and onLoadEnd show and hide the status helper; onLoadEnd then refreshes the
 * activity state. Rows are bound from the activity's gameList by position. A click records the
 * launch with the game engine and opens BoosterActivity for that package.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.GridCallback;
import com.jalnerel.mobilecare.util.UiCompat;

class BoxCallback implements GridCallback {

    final GameBoxActivity activity;

    BoxCallback(GameBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; the bind and click methods read item data from gameList
        // instead.
        return null;
    }

    @Override
    public void onItemLoaded(Object item) {
    }

    @Override
    public void onLoadStart() {
        this.activity.statusHelper.show();
    }

    @Override
    public void onLoadEnd() {
        this.activity.statusHelper.hide();
        this.activity.refreshState();
    }

    @Override
    public void onPrepareLoad() {
        this.activity.loadGames();
    }

    @Override
    public void bindItemView(int position, View itemView) {
        ImageView icon = itemView.findViewById(R.id.grid_item_icon);
        TextView label = itemView.findViewById(R.id.grid_item_text);
        BoxItem item = this.activity.gameList.get(position);
        // With no icon, the view's current background is left as it is.
        if (item.icon != null) {
            UiCompat.setBackgroundCompat(icon, item.icon);
        }

        label.setText(item.name);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The package name is taken from the item's launchItem, so the item must have one. The
        // name is passed to BoosterActivity under the pkgName extra.
        String packageName = this.activity.gameList.get(position).launchItem.getPackageName();
        this.activity.gameEngine.recordLaunch(packageName);
        this.bindItemView(position, itemView);
        Intent intent = new Intent();
        intent.setClass(this.activity, BoosterActivity.class);
        intent.putExtra("pkgName", packageName);
        this.activity.startActivity(intent);
    }

    @Override
    public void bindView(View itemView) {
        View icon = itemView.findViewById(R.id.grid_item_icon);
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        // The icon is fixed at 50 dp square, and the item fills its grid cell.
        layoutParams.width = DeviceUtils.dpToPx(50.0F);
        layoutParams.height = DeviceUtils.dpToPx(50.0F);
        itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
