/*
 * Handles the two notification click actions. Each branch collapses the status bar, cancels its
 * own notification (1023 or 1024), records a tracking action (49 or 51), and starts
 * MainScanActivity or TaskKillerActivity as a new task with CLEAR_TOP.
 */
package com.jalnerel.mobilecare.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalnerel.mobilecare.activity.MainScanActivity;
import com.jalnerel.mobilecare.activity.TaskKillerActivity;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.DisplayUtil;

import java.lang.reflect.Method;

public class EventClickReceiver extends BroadcastReceiver{
  /**
   * Public, non-final strings compared with the incoming intent action.
   */
  public static String junkFileAction = "action_click_junkfile";
  public static String memoryAction = "action_click_memory";
  @Override
  public void onReceive(Context context, Intent intent) {
    if(intent != null){
      String action = intent.getAction();
      if (junkFileAction.equals(action)){
      	collapseStatusBar(context);
        // disappear notifaction
        NotificationManager notificationManager = (NotificationManager) DisplayUtil.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted under this id, with no tag.
        notificationManager.cancel(1023);
        InstallTracker.recordAction(49);
        Intent jscanIntent = new Intent(context, MainScanActivity.class);
        jscanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is needed when starting an activity from a non-activity context; CLEAR_TOP
        // reuses an existing instance and removes the activities above it.
        jscanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(jscanIntent);
      } else if (memoryAction.equals(action)){
				collapseStatusBar(context);
        // disappear notifaction
        NotificationManager notificationManager = (NotificationManager) DisplayUtil.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1024);
        InstallTracker.recordAction(51);
        Intent mscanIntent = new Intent(context, TaskKillerActivity.class);
        mscanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mscanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(mscanIntent);
      }
    }
  }


	/**
	 * 去掉通知栏
	 */
	public void collapseStatusBar(Context context) {
		try {
			Object statusBarService = context.getSystemService("statusbar");
			Method collapse;

			// Calls "collapse" up to Jelly Bean and "collapsePanels" after it, by reflection on
			// the "statusbar" service; any failure, such as a missing method or a null service, is
			// printed and ignored.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				collapse = statusBarService.getClass().getMethod("collapse");
			} else {
				collapse = statusBarService.getClass().getMethod(
						"collapsePanels");
			}
			collapse.invoke(statusBarService);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
