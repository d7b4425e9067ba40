/*
 * Sets up the task-killer status-bar notification on top of BaseNotification. Its id and layout
 * are chosen before the base creation runs, and then a tap intent that opens TaskKillerActivity
 * and the bar icon are attached. show passes a tip text on to the base update.
 */
package com.jalnerel.mobilecare.statusbar;

import android.content.Intent;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.TaskKillerActivity;
import com.jalnerel.mobilecare.util.ApplicationUtil;

public class TaskKillerNotification extends BaseNotification {

    @Override
    protected void createNotification() {
        // A drawable resource id serves as the notification id.
        setNotifyId(R.drawable.ic_settings_voice_calls);
        setLayout(R.layout.notification_custon_layout);
        super.createNotification();

        Intent intent = new Intent();
        intent.setClass(ApplicationUtil.getAppContext(), TaskKillerActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TOP
        // reuses an existing instance, closing the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mNotification.makePendingIntent(intent);
        mNotification.setIcon(R.drawable.ic_reminder_bar);
    }

    public void show(String mTip){
    	super.updateNotification(mTip);
    }
}
