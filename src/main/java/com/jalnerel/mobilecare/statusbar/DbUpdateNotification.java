/*
 * Shows a status-bar notification for a database update, with a custom layout whose content and
 * percent fields are refreshed in place. The constructor builds it once, with a tap action that
 * opens MainActivity; update reposts the new text, and complete also swaps the notification text
 * and adds the default sound.
 */
package com.jalnerel.mobilecare.statusbar;

import android.app.Notification;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.MainActivity;
import com.jalnerel.mobilecare.util.ApplicationUtil;

public class DbUpdateNotification {
    private MobileCareNotification mNotification ;
    private RemoteViews mView;

    public DbUpdateNotification(){
        mNotification = new MobileCareNotification();
        mNotification.setNotifyId(R.drawable.ic_settings_bluetooth);
        mNotification.setCancel(true);
        mView = mNotification.createView(R.layout.db_update_notification_layout);
        Intent intent = new Intent();
        intent.setClass(ApplicationUtil.getAppContext(), MainActivity.class);
        // NEW_TASK is required to launch from the application context; CLEAR_TOP brings an
        // existing MainActivity forward by closing the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mNotification.makePendingIntent(intent);
        mNotification.setIcon(R.drawable.ic_status_bar);
        mNotification.setText(R.string.notification_db_update);
    }

    public void update(String content,String percent)
    {
        mView.setTextViewText(R.id.view_content, content);
        mView.setTextViewText(R.id.view_percent,percent);
        mNotification.updateNotify();
    }

    public void complete(String content,String percent)
    {
        mNotification.setText(content);
        mNotification.setDefault(Notification.DEFAULT_SOUND);//完成时播放默认提示音
        mView.setTextViewText(R.id.view_content, content);
        mView.setTextViewText(R.id.view_percent,percent);
        mNotification.updateNotify();
    }

}
