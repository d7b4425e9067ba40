/*
 * Shows one scan-progress notification built on a custom RemoteViews layout, then rewrites it with
 * the result for one app. The constructor builds the Notification, its view and the
 * NotificationManager once. showNotification and showResult change those same shared objects and
 * repost them under the fixed ID, so each call replaces what was shown before. For a nonzero
 * danger level, showResult also stores the app's data and makes a tap open ResultActivity.
 */
package com.cyroza.engine.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cyroza.engine.security.AppDataStore;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.resources.Drawables;
import com.cyroza.resources.LayoutIds;
import com.cyroza.resources.Strings;
import com.cyroza.resources.ViewIds;

public class AVLNotificationManager {
  
  Context context;
  
  Notification notification;
  
  RemoteViews remoteViews;
  
  PendingIntent pendingIntent;
  
  CharSequence titleText ;
  
  NotificationManager notificationManager;
  
  /**
   * Every notify call uses this id, so a later post replaces the earlier notification instead of
   * adding a second one.
   */
  public final int ID = 1;
  
  public AVLNotificationManager(Context context) {
    this.context = context;
    // Resolved before setupNotification, because that method copies titleText into the title view
    // and the ticker.
    this.titleText = I18nDelegate.getInstance().getString(Strings.avl_scaning_t);
    setupNotification(context);
  }
  
  /**
   * 初始化notification
   * */
  private void setupNotification(Context context){
    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notification = new Notification();
    remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.avl_notification);
    remoteViews.setTextViewText(ViewIds.tv_notifi_title, titleText);
    remoteViews.setTextViewText(ViewIds.tv_notifi_content, "");
    notification.contentView = remoteViews;
    /* 点击通知后自动清除 */ 
    notification.flags = Notification.FLAG_AUTO_CANCEL;
    notification.icon = Drawables.avl_ic_launcher;
    notification.tickerText = titleText;
  }
  
  /**
   * 删除notification
   * */
  public void cancelNotification(int id){
    // Pass the value returned by showNotification to remove the notification posted by this class.
    notificationManager.cancel(id);
  }
  
  /**
   * 显示notification
   * */
  public int showNotification(String packageName){
    Intent intent = new Intent();
    String showEx = I18nDelegate.getInstance().getString(Strings.avl_scaning)+packageName;
    notification.tickerText=showEx;
    remoteViews.setTextViewText(ViewIds.tv_notifi_content, showEx);
    // Request code 0 with FLAG_CANCEL_CURRENT cancels an existing matching pending intent before
    // this one is created.
    pendingIntent = PendingIntent.getActivity(context, 0,intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    notification.contentIntent = pendingIntent;
    notificationManager.notify(ID,notification);
    return ID;
  }
  
  /**
   * 显示对app的扫描的结果
   * */
  public void showResult(AppInfo app){
    // Level 0 shows the avl_scan_is_safe text, 2 the risky text and 1 the black text; any other
    // value keeps the avl_scan_is_safe text set below.
    int level = app.getDangerLevel();
    CharSequence showResult = I18nDelegate.getInstance().getString(Strings.avl_scan_is_safe);
    if(level == 0){
      showResult = I18nDelegate.getInstance().getString(Strings.avl_scan_is_safe);
    }
    if(level == 2){
      showResult = I18nDelegate.getInstance().getString(Strings.avl_scan_is_risky);
    }
    if (level == 1) {
      showResult = I18nDelegate.getInstance().getString(Strings.avl_scan_is_black);
    }
    Intent intent;
    // For a nonzero level the app is saved through AppDataStore and a tap opens ResultActivity;
    // for level 0 the tap intent is empty.
    if(level != 0){
      AppDataStore appDataStore = new AppDataStore(context);
      appDataStore.saveAppInfo(app);
      appDataStore.noop();
      intent = new Intent(context, ResultActivity.class);
    }else{
      intent = new Intent();
    }
    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    notification.contentIntent = pendingIntent;
    notification.tickerText=app.getAppName()+showResult;
    remoteViews.setTextViewText(ViewIds.tv_notifi_content, app.getAppName()+" "+showResult);
    notificationManager.notify(ID, notification);
  }
  
  
  
}
