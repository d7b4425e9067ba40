/*
 * Listens on the event bus and resets TaskOneKeyCleanActivity's static lastCleanTime to 0 when the
 * app-start action arrives; other actions are ignored.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;

import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;

final class OneKeyCleanMessageListener
    implements IntentListener
{
    OneKeyCleanMessageListener()
    {
    }

    public void onEvent(Intent intent)
    {
        String s = intent.getAction();
        if(EventBus.actionAppStartAction.equals(s))
            TaskOneKeyCleanActivity.lastCleanTime = 0L;
    }
}
