/*
 * Handles GCM intents passed on by a WakefulBroadcastReceiver and acts on the "type" and "value"
 * extras of data messages. Depending on the type, it schedules a version or database update check
 * after a random delay, resets the promotion check time and posts an event, stores a free-trial
 * value, refreshes the patch config, or shows a link notification. Delayed checks run on the
 * service's own scheduled pool. They read the updateManager field when they run, so a later
 * message that replaces the field also changes which manager they use.
 */
package com.jalnerel.mobilecare.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;

import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.notification.ViewUriNotification;
import com.jalnerel.mobilecare.patch.PatchManager;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.storage.GcmPrefs;
import com.jalnerel.mobilecare.storage.PromotionPrefs;
import com.jalnerel.mobilecare.update.UpdateManager2;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GcmIntentService extends IntentService {

	/**
	 * Codes compared against the "type" extra. TYPE_6 and TYPE_8 are matched below but trigger no
	 * action.
	 */
	public static final String TYPE_VERSION_UPDATE = "1";// 版本更新
	public static final String TYPE_DB_UPDATE = "2";// 数据库自动更新
	public static final String TYPE_DB_UPDATE_RETRY = "3";
	public static final String TYPE_DB_UPDATE_FORCE = "4";
	public static final String TYPE_PRODUCT_PROMOTION_CHECK = "5";
	public static final String TYPE_6 = "6";
	public static final String TYPE_FREE_TRIAL = "7";
	public static final String TYPE_8 = "8";
	public static final String TYPE_SCAN_DATA = "9";
	public static final String TYPE_CUSTOM_AD = "10"; //格式：title|content|link

	private UpdateManager2 updateManager;
	/**
	 * Seconds before a scheduled check runs, drawn fresh for each handled intent.
	 */
	private long randomDelaySeconds = 0;
	/**
	 * Exclusive upper bound for the random delay, so scheduled checks start within 30 minutes of
	 * the push.
	 */
	private int maxDelaySeconds = 1800;
	Random random = new Random();
	/**
	 * Up to five threads run the delayed checks, independent of the intent worker thread.
	 */
	ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);

	public GcmIntentService() {
		// IntentService uses this name for its worker thread.
		super(GcmIntentService.class.getName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Checks already scheduled still run; the pool's threads end once they are done.
		scheduler.shutdown();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// For example, nextInt(1800) returning 1200 delays the check by 20 minutes, so devices
		// that get the same push do not all check at once.
		randomDelaySeconds = random.nextInt(maxDelaySeconds);
		BaseBundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/**
			 * Filter messages based on message type. Since it is likely that
			 * GCM will be extended in the future with new message types, just
			 * ignore any message types you're not interested in, or that you
			 * don't recognize.
			 **/
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				String type = intent.getStringExtra("type");
				String value = intent.getStringExtra("value");

				DebugLog.log("type = " + type + ", value = " + value);

				// Recreated for each data message; the scheduled runnables read this field only
				// when they fire.
				updateManager = new UpdateManager2();

				if (type == null) {
					return;
				}
				if (type.equals(TYPE_VERSION_UPDATE)) {// 版本更新
					DebugLog.log("版本更新 推迟" + randomDelaySeconds + "s更新");
					delayCheckVersionUpdate();
				} else if (type.equals(TYPE_DB_UPDATE)
						|| type.equals(TYPE_DB_UPDATE_RETRY)
						|| type.equals(TYPE_DB_UPDATE_FORCE)) {// 数据库更新
					DebugLog.log(GcmIntentService.class.getSimpleName(),
							"数据库自动更新 推迟" + randomDelaySeconds + "s更新");
					delayCheckDbUpdate();
				} else if (type.equals(TYPE_PRODUCT_PROMOTION_CHECK)) {
					DebugLog.log("设置扫描界面通知按钮是否显示及点击跳转到什么界面");
					// Sets the stored last-check time to 0, then posts the product_promotion_check
					// event through MessageCenter.
					PromotionPrefs.getInstance().setLastCheckTime(0L);
					MessageCenter.getInstance()
							.post("com.jalnerel.mobilecare.event.product_promotion_check");
				} else if (type.equals(TYPE_6)) {
				} else if (type.equals(TYPE_FREE_TRIAL)) {
					// A value ending in "1" stores 0 and any other value stores 8. For example,
					// "01" gives 0 and "2" gives 8.
					new GcmPrefs().setFreeTrial(value.endsWith("1") ? 0
							: 8);
				} else if (type.equals(TYPE_8)) {

				} else if (type.equals(TYPE_SCAN_DATA)) {
					PatchManager.updateConfig();
				} else if (type.equals(TYPE_CUSTOM_AD)) {
					DebugLog.log("自定义广告GCM推送:" + value);
					// The custom notification is shown only for a non-empty value while no account
					// is logged in.
					if (!TextUtils.isEmpty(value) && !AccountPreferences.getInstance().isLoggedIn()) {
						// Splits on a literal pipe. Trailing empty parts are dropped, so "a|b|"
						// yields two parts and fails the length check below.
						String[] values = value.split("\\|");
						if (values != null && values.length == 3 && !TextUtils.isEmpty(values[0]) && !TextUtils.isEmpty(values[1]) && !TextUtils.isEmpty(values[2])) {
							// The parts become the title, the content and a parsed Uri.
							new ViewUriNotification().show(values[0],values[1],Uri.parse(values[2]));
						}
					}
				}
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * The delay is the value drawn for the current message. The first checkUpdate flag is set for
	 * version checks.
	 */
	private void delayCheckVersionUpdate() {
		scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				updateManager.checkUpdate(true, false, null);
			}
		}, randomDelaySeconds, TimeUnit.SECONDS);
	}

    /**
     * Same scheduling as the version check, but with the second checkUpdate flag set instead.
     */
    private void delayCheckDbUpdate() {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                updateManager.checkUpdate(false, true, null);
            }
        }, randomDelaySeconds, TimeUnit.SECONDS);
    }
}
