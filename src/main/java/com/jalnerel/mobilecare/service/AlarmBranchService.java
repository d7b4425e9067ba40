/*
 * Runs subclass checks off a one-shot wake-up alarm whose broadcast action the subclass supplies.
 * onCreate registers a receiver for that action, and each alarm delivery calls
 * checkAndOpenAlarm(false), from which setAlarm can schedule the next one. onStartCommand triggers
 * the first check, or a restoring check on the restart action, and onDestroy cancels the alarm and
 * unregisters the receiver.
 */
package com.jalnerel.mobilecare.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.statusbar.MobileCareNotification;

public abstract class AlarmBranchService extends BaseBranchService {

    /**
     * 24 * 60 * 60 * 1000 milliseconds, usable as a delay for setAlarm.
     */
    protected final long TIME_ONE_DAY = 86400000L;
    protected final String NOTIFY_ALARM_ACTION = AlarmBranchService.class
            .getName() + "_ALARM_ACTION";
    protected Context mContext;

    private boolean inited;
    private AlarmManager mAlarmManager;
    private PendingIntent mPendingIntent;
    private String mAlarmAction = NOTIFY_ALARM_ACTION;

    @Override
    public void onCreate(MobileCareService service) {
        inited = false;
        mContext = service.getBaseContext();
        // The receiver and setAlarm both use this value, so it must be read before registering and
        // before any alarm is set.
        mAlarmAction = getAlarmAction();
        mContext.registerReceiver(mAlarmReceiver, new IntentFilter(mAlarmAction));
    }

    private BroadcastReceiver mAlarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAlarmAction.equals(intent.getAction())) {
                checkAndOpenAlarm(false);
            }
        }

    };

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        // The restart action always triggers a restoring check; any other start, including a null
        // intent, checks only once per onCreate.
        if (intent != null && "android.action.receiver.restartservice".equals(intent.getAction())) {
            checkAndOpenAlarm(true);
            inited = true;
        } else {
            if (!inited) {
                checkAndOpenAlarm(false);
                inited = true;
            }
        }
    }

    protected void setAlarm(long time) {
        // Only one alarm is kept: any earlier one is cancelled before the new PendingIntent
        // replaces it.
        cancelAlarm();
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(mAlarmAction),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // The delay is relative to now, e.g. setAlarm(TIME_ONE_DAY) fires about 86400000 ms later,
        // waking the device if it is asleep.
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time,
                mPendingIntent);
    }

    protected void cancelAlarm() {
        // Both are null until the first setAlarm, so cancelling before then does nothing.
        if (mAlarmManager != null && mPendingIntent != null) {
            mAlarmManager.cancel(mPendingIntent);
        }
    }

    protected void showNotify(int textResId, Class<?> clazz, int id) {
        MobileCareNotification notify = new MobileCareNotification();
        notify.setNotifyId(id);
        notify.setCancel(true);
        RemoteViews cusView = notify.createView(R.layout.notification_custon_layout);
        Intent intent = new Intent(mContext, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notify.makePendingIntent(intent);
        notify.setIcon(R.drawable.ic_reminder_bar);
        cusView.setTextViewText(R.id.view_content, mContext.getString(textResId));

        notify.setText(mContext.getString(textResId));

        notify.updateNotify();
    }

    @Override
    public void onDestroy() {
        cancelAlarm();
        // unregisterReceiver throws if the receiver was never registered, so this relies on
        // onCreate having run.
        mContext.unregisterReceiver(mAlarmReceiver);
    }

    protected abstract String getAlarmAction();

    protected abstract void checkAndOpenAlarm(boolean restore);
}
