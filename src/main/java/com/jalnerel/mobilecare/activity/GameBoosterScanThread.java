package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.engine.GameItem;
import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;

class GameBoosterScanThread extends Thread {
    final GameBoosterActivity activity;
    final ArrayList list;

    GameBoosterScanThread(GameBoosterActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        // Unchecked cast: the list must hold only strings.
        for (String iter: (ArrayList<String>) list) {
            GameItem item = new GameItem(ScanItem.instance(iter));
            if (iter != null && activity.engine != null) {
                // add to the game list and save it
                activity.engine.addGame(iter);
                activity.engine.flushLocalDb();

                GameBoosterAppItem appItem = new GameBoosterAppItem(activity);
                appItem.name = item.extractItemName();
                appItem.icon = item.extractDrawableIcon();
                appItem.packageName = item.getPackageName();
                appItem.engineItem = item;
                appItem.checked = true;
                appItem.isGame = true;
                // Each item is handed to the UI thread as message 1.
                activity.mHandler.sendMessage(activity.mHandler.obtainMessage(1, appItem));
            }
        }
        // Clears the caller's own list once every entry is processed.
        this.list.clear();
        // Message 3 ends the add on the UI thread, so the loading dialog closes even when no game
        // was posted.
        activity.mHandler.sendEmptyMessage(3);
    }
}
