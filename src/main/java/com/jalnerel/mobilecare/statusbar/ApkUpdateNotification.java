/*
 * Shows a status-bar notification for an app update download. The constructor builds a cancellable
 * notification on a custom layout that opens NewMainActivity and carries a start ticker. update()
 * refreshes the title and content and reposts it. fail() and success() are the two end states.
 * success() also retargets the tap to the downloaded package, reposts with sound, and opens the
 * installer right away.
 */
package com.jalnerel.mobilecare.statusbar;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.NewMainActivity;
import com.jalnerel.mobilecare.util.ApplicationUtil;

public class ApkUpdateNotification {
	/**
	 * Owns the notify id, pending intent and icon; mView is the layout that update, fail and
	 * success write into.
	 */
	private MobileCareNotification mNotification;
	private RemoteViews mView;

	public ApkUpdateNotification() {
		mNotification = new MobileCareNotification();
		mNotification.setNotifyId(R.drawable.ic_reminder_bar);
		mNotification.setCancel(true);
		mView = mNotification.createView(R.layout.notification_custon_layout);
		Intent intent = new Intent();
		intent.setClass(ApplicationUtil.getAppContext(), NewMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		// This intent stays in force until success() swaps it for the install intent.
		mNotification.makePendingIntent(intent);
		mNotification.setIcon(R.drawable.ic_reminder_bar);
		// The ticker text is set once here. Later updates change only the layout text.
		mNotification.setText(R.string.notification_apk_update_start);
	}

	public void update(String title, String content) {
		mView.setTextViewText(R.id.view_title, title);
		mView.setTextViewText(R.id.view_content, content);
		mNotification.updateNotify();
	}

	public void fail() {
		Context context = ApplicationUtil.getAppContext();
		String title = context.getString(R.string.notification_apk_update_fail);
		// An empty content string clears any earlier progress text.
		String content = "";
		update(title, content);
	}

	/**
	 * The uri must point to the downloaded package file. It is used both for the notification tap
	 * and for the immediate install screen.
	 */
	public void success(Uri uri) {
		Context context = ApplicationUtil.getAppContext();
		String title = context.getString(R.string.notification_apk_update_ok);
		String content = "100%";
		mView.setTextViewText(R.id.view_title, title);
		mView.setTextViewText(R.id.view_content, content);
		
        Intent intent = new Intent();
        // Needed because startActivity below runs from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mNotification.setDefault(Notification.DEFAULT_SOUND);
        mNotification.makePendingIntent(intent);
    	// The layout text is set directly rather than through update(), so the intent and sound
    	// are changed before the single repost.
    	mNotification.updateNotify();
    	context.startActivity(intent);
	}

}
