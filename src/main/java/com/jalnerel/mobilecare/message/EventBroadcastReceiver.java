/*
 * Receives the local broadcasts that match the bus's filter and hands each intent straight to that
 * EventBus's dispatch method.
 */
package com.jalnerel.mobilecare.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EventBroadcastReceiver extends BroadcastReceiver {

    final EventBus bus;

    EventBroadcastReceiver(EventBus bus) {
        this.bus = bus;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        bus.dispatch(intent);
    }
}
