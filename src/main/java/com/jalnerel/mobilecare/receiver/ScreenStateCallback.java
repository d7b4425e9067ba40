package com.jalnerel.mobilecare.receiver;

import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.service.ForegroundAppListener;

/**
 * Passes on what the foreground app monitor sees while the screen is on: the app now on top, and
 * the apps that started or stopped. Listeners read the package name from "param1".
 */
class ScreenStateCallback implements ForegroundAppListener {

    final ScreenBroadcastReceiver receiver;

    ScreenStateCallback(ScreenBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onForegroundChanged(String pkg) {
        EventBus.getInstance().sendActionWithStringExtra(EventBus.actionAppChangeToTopAction, "param1", pkg);
    }

    @Override
    public void onAppStarted(String pkg) {
        EventBus.getInstance().sendActionWithStringExtra(EventBus.actionAppStartAction, "param1", pkg);
    }

    @Override
    public void onAppStopped(String pkg) {
        EventBus.getInstance().sendActionWithStringExtra(EventBus.actionAppExitAction, "param1", pkg);
    }
}
