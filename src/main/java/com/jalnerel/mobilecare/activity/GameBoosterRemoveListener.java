/*
 * Removes one game once its button is pressed. The game's name is broadcast on the game-removed
 * event. The row is dropped from the grid adapter and the engine. Then the grid is redrawn and its
 * empty state refreshed.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.message.EventBus;

class GameBoosterRemoveListener implements ButtonCallback {
    final GameBoosterActivity activity;
    final String itemName;
    final int position;

    GameBoosterRemoveListener(GameBoosterActivity activity,
            String itemName, int position) {
        this.activity = activity;
        this.itemName = itemName;
        this.position = position;
    }

    @Override
    public void onButtonClick(Button button) {
        EventBus.getInstance().sendActionWithStringExtra(EventBus.gameRemoveAction, "param1", itemName);
        // The row is removed by the position captured when this listener was built, so the grid's
        // order must not change before the click.
        activity.gridAdapter.removeItem(position);
        activity.engine.deleteGame(itemName);
        activity.gridAdapter.notifyDataSetChanged();
        activity.shortcutGate.setGbAddEmpty(false);
        activity.refreshEmptyState();
    }
}
