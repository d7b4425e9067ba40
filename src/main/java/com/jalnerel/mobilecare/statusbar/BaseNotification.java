/*
 * Keeps one MobileCareNotification with a custom RemoteViews layout for a single status-bar entry.
 * The constructor builds the notification and its view at once. updateNotification writes text
 * into view_content and reposts it, tip shows a ticker while keeping the last content, and cancel
 * removes the entry by its stored id.
 */
package com.jalnerel.mobilecare.statusbar;

import android.widget.RemoteViews;

import com.jalnerel.mobilecare.R;

public class BaseNotification {
    protected RemoteViews mView;
    protected MobileCareNotification mNotification = new MobileCareNotification();

    private int mLayoutId;
    private int mId;
    private int mIconId;
    private String mContent;

    public BaseNotification() {
        // Runs before any setter can be called, so mId and mLayoutId are still zero at this point.
        createNotification();
    }

    protected void createNotification() {
        //新建state-bar
        mNotification.setNotifyId(mId);
        mNotification.setCancel(true);
        mView = mNotification.createView(mLayoutId);
        mNotification.setIcon(R.drawable.ic_reminder_bar);
    }

    protected void setNotifyId(int id) {
        mId = id;
    }

    protected void setLayout(int layoutId) {
        mLayoutId = layoutId;
    }

    protected void setIcon(int iconId) {
        mIconId = iconId;
    }

    protected void updateNotification(String tip) {
        mView.setTextViewText(R.id.view_content, tip);
        mContent = tip;
        mNotification.setText(tip);
        mNotification.updateNotify();
    }

    protected void tip(String tip) {
        // Puts back the text saved by the last updateNotification, so tip only changes the ticker
        // text and not the visible content.
        mView.setTextViewText(R.id.view_content, mContent);
        mNotification.setText(tip);
        mNotification.updateNotify();
    }

    protected void cancel() {
        mNotification.cancel(mId);
    }

}
