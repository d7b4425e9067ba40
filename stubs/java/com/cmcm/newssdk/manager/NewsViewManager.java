package com.cmcm.newssdk.manager;

import android.app.Application;
import android.view.KeyEvent;

/**
 * Stand-in for the news SDK's view manager (the SDK is not served): no news page is ever open,
 * so no key is taken from the host screen.
 */
public class NewsViewManager {

    private static NewsViewManager instance;

    public static synchronized NewsViewManager getInstance(Application application) {
        if (instance == null) {
            instance = new NewsViewManager();
        }
        return instance;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
