/*
 * Listens for block events through SystemMessage and shows each one as a single status-bar
 * notification that opens the block history screen. The constructor registers for
 * BLOCK_NOTIFICATION and prepares two launch intents that differ only in param1, 0 for calls and 1
 * for messages. cancel removes the notification and unregisters. onRecv builds text from the
 * call_log and sms extras, and blockShow attaches the matching PendingIntent, creates the layout
 * and reposts.
 */
package com.jalnerel.mobilecare.statusbar;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BlockHistoryMainActivity;
import com.jalnerel.mobilecare.dao.BlockConfig;
import com.jalnerel.mobilecare.message.ISystemMessageCallback;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.util.Logger;

public class BlockNotification implements ISystemMessageCallback {
    private MobileCareNotification mNotification;

    private Intent mBlockCallIntent;
    private Intent mBlockMsgIntent;

    private RemoteViews mView;
    private Context mContext;

    public BlockNotification(Context ctx) {
        mContext = ctx;
        SystemMessage.getInstance().register(SystemMessage.BLOCK_NOTIFICATION, this);
        mBlockCallIntent = new Intent();
        mBlockCallIntent.setClass(ctx, BlockHistoryMainActivity.class);
        mBlockCallIntent.putExtra("param1", 0);
        mBlockCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mBlockMsgIntent = new Intent();
        mBlockMsgIntent.setClass(ctx, BlockHistoryMainActivity.class);
        mBlockMsgIntent.putExtra("param1", 1);
        mBlockMsgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mNotification = new MobileCareNotification();
        mNotification.setIcon(R.drawable.ic_reminder_bar);
        // The drawable id also serves as the notification id, and cancel must pass the same value
        // to remove it.
        mNotification.setNotifyId(R.drawable.ic_status_bar);
        mNotification.setCancel(true);
    }

    public void cancel() {
        mNotification.cancel(R.drawable.ic_status_bar);
        SystemMessage.getInstance().unRegister(SystemMessage.BLOCK_NOTIFICATION, this);
    }

    private void blockShow(int type, String title, String content) {
        //设置PendingIntent
        switch (type) {
            case 0:
                // Compares by identity with the stored intent, so the PendingIntent is rebuilt
                // only when switching between the call and message intents.
                if (mNotification.getIntent() != mBlockCallIntent) {
                    mNotification.makePendingIntent(mBlockCallIntent);
                }
                break;
            case 1:
                if (mNotification.getIntent() != mBlockMsgIntent)
                    mNotification.makePendingIntent(mBlockMsgIntent);
                break;
            default:
                break;
        }

        //布局
        if (mView == null) {
            // The view is created on the first call and then reused, so later calls only replace
            // its texts.
            mView = mNotification.createView(R.layout.notification_custon_layout);
        }
        mNotification.setIcon(R.drawable.ic_reminder_bar);
        mNotification.setText(title);
        mView.setTextViewText(R.id.view_title, mContext.getString(R.string.anti_harass_notification_title));
        mView.setTextViewText(R.id.view_content, content);
        mNotification.updateNotify();
    }

    @Override
    public void onRecv(Intent intent) {
        String action = intent.getAction();
        // The push switch is read again for each message; when it is off, the event is dropped
        // with nothing shown.
        BlockConfig mConfig = new BlockConfig();
        if (mConfig.getBlockPushSwitch() && action.equals(SystemMessage.BLOCK_NOTIFICATION)) {
            String text = "";
            String phone = intent.getStringExtra("call_log");
            String sms = intent.getStringExtra("sms");
            Logger.d(phone + "," + sms);
            if (phone != null && sms != null) {
                // The format takes sms first, then phone, so when both extras are set they produce
                // one combined line.
                text = String.format(mContext.getString(R.string.anti_harass_notification_content_block_calls_sms), sms, phone);
            } else if (phone != null) {
                text = String.format(mContext.getString(R.string.anti_harass_notification_content_block_calls), phone);
            } else if (sms != null) {
                text = String.format(mContext.getString(R.string.anti_harass_notification_content_block_sms), sms);
            }
            // Type 0 selects the call-history intent for every event. If neither extra is present,
            // text stays empty and only the title is shown.
            blockShow(0, mContext.getString(R.string.anti_harass_notification_title) + text, text);
        }
    }
}
