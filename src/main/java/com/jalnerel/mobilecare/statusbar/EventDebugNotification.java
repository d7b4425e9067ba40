/*
 * Chooses the notification id for each debug event: connection open and close share id 12, and
 * each updateEvent takes the next id above 13.
 */
package com.jalnerel.mobilecare.statusbar;

import android.widget.RemoteViews;

import java.util.ArrayList;

public class EventDebugNotification {

    private int id;
    private MobileCareNotification mNotification;

    private final boolean idDebug = false;
    private final int connection_id = 12;
    private int init_id = 13;
    private ArrayList<Integer> notifIds = new ArrayList<>();

    private RemoteViews mView;

    public EventDebugNotification() {
    }

    public void eventConnection() {
        id = connection_id;
        update("socket connect success");
    }

    public void eventClose() {
        // Resetting the counter to 13 makes the next updateEvent use id 14 again.
        init_id = 13;
        id = connection_id;
        update("socket closed");
    }

    public void updateEvent(String content) {
        init_id++;
        id = init_id;
        update(content);
    }

    private void update(String content) {
    }
}
