/*
 * Keeps one status-bar notification under a fixed id. It shows either a protecting message linked
 * to the main screen or a battery readout linked to the battery screen. Which one is chosen from
 * the charging flag and the display-power setting. After register() subscribes to SystemMessage
 * events and registers a ChargingReceiver for battery-change and power-disconnect broadcasts,
 * events arrive in onRecv. Each event stores the latest percentage string and charging flag, and
 * showBattery, connectPower and disconnectPower read them. Scan, cloud and backup messages cancel
 * the notification, rebuild the current layout with show(false), then set their own text and post
 * once.
 */
package com.jalnerel.mobilecare.statusbar;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BatteryMainActivity;
import com.jalnerel.mobilecare.activity.NewMainActivity;
import com.jalnerel.mobilecare.dao.BatteryModeConfig;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.helper.BatteryHelper;
import com.jalnerel.mobilecare.message.ISystemMessageCallback;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.receiver.ChargingReceiver;
import com.jalnerel.mobilecare.util.Logger;

public class MainNotification implements ISystemMessageCallback {
	/**
	 * Created on the first getInstance call; the context passed then is the one kept for all later
	 * use.
	 */
	private static MainNotification mMainNotification;
	/**
	 * Lock object used only while the single instance is being created.
	 */
	private static final Object sycnObj = new Object();
	private MobileCareNotification mNotification = new MobileCareNotification();
	private RemoteViews mView;
	private BatteryHelper mBatteryHelper;//电池历史数据类
	private Context mContext;
	/**
	 * It is matched with contains, so any percentage string holding "100" (such as "100%") counts
	 * as full.
	 */
	private final String POWER_FULL_STR ="100";
	/**
	 * Guards register() and unregister() so that the subscriptions and the receiver are added and
	 * removed once each.
	 */
	private boolean isRegisterRecevier = false;//true:代表recevier已经注册过，不能再注册
	/**
	 * A one-shot latch. It is set by any below-full charging reading and cleared after the
	 * full-charge alert, so the alert fires once per climb to full.
	 */
	private boolean isPowerFullNotice = false;//true:代表充电到充电完成之间的状态
	private ChargingReceiver mChargingReceiver;
	private String mPowerPercentage;//电池电量百分比
	private NotifSatusImgHelper mNotifSatusImgHelper;
	private MobileCareConfig mMobileCareConfig;//自己的系统配置类
	private BatteryModeConfig mBatteryModeConfig;
	/**
	 * Compared by reference in showMain and showBattery to tell which layout is current.
	 */
	private Intent mPendingMain;//主界面PendingIntent
	private Intent mPendingCharging;//充电界面PendingIntent
	/**
	 * Set by charging events in onRecv; cleared by disconnect, not-charging events and
	 * unregister().
	 */
	private boolean mIsCharging;//标识手机当前是否在充电

	private MainNotification(Context context) {
		mContext = context;
		mIsCharging = false;
		Logger.i("main notification create");
		init();
	}
	private MainNotification() {
	}

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static MainNotification getInstance(Context context) {
		if (mMainNotification == null) {
			synchronized (sycnObj) {
				if (mMainNotification == null) {
					mMainNotification = new MainNotification(context);
				}
			}
		}
		return mMainNotification;
	}

	/**
	 * Both intents are built once here so that the reference checks in showMain and showBattery
	 * can detect a layout switch. The language-change subscription is made here, apart from
	 * register(), so unregister() does not remove it.
	 */
	private void init() {
		mMobileCareConfig = MobileCareConfig.getInstance();
		mBatteryModeConfig = new BatteryModeConfig();
		mPendingMain = new Intent();
		mPendingMain.setClass(mContext, NewMainActivity.class);
		mPendingMain.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		mPendingCharging = new Intent();
		mPendingCharging.setClass(mContext, BatteryMainActivity.class);
		mPendingCharging.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		// This id must match the one passed to cancel().
		mNotification.setNotifyId(R.drawable.ic_power_system);
		mNotification.setCancel(false);
		SystemMessage.getInstance().register(
				SystemMessage.LANGUAGE_CHANGE_EVENT, this);
		mBatteryHelper = new BatteryHelper();
		mNotifSatusImgHelper =new NotifSatusImgHelper();
	
	}
	private void showMain(boolean isUpdate) {
		// Switching back from the battery layout changes the intent and inflates the main layout
		// in one step.
		if (mNotification.getIntent() != mPendingMain) {
			mNotification.makePendingIntent(mPendingMain);
			mView = mNotification
					.createView(R.layout.main_notification_layout);

		}
		// Makes sure a view exists even when the intent already matches.
		if (mView == null) {
			mView = mNotification
					.createView(R.layout.main_notification_layout);
		}
		mNotification.setIcon(R.drawable.ic_status_bar);
		//APP启动提示
		if (mBatteryModeConfig.getBatteryNoticeStatus()) {
			mNotification
					.setText(R.string.notification_app_started);
			mBatteryModeConfig.setBatteryNotice(false);
		}
		mView.setTextViewText(R.id.view_content,
				mContext
						.getString(R.string.notification_amc_protecting));
		// With false the layout is only rebuilt, and the caller posts after adding its own text.
		if (isUpdate) {
			mNotification.updateNotify();
		}
	}

	/**
	 * 连接电源状态显示文字
	 */
	private String connectPower() {
		String mtip ;
		// For example, "100%" takes the full branch, while "85%" takes the charging branch and
		// appends the time to full.
		if (mPowerPercentage.contains(POWER_FULL_STR)) {
			// The full-charge alert needs both the latch (a below-full reading since the last
			// alert) and the user's setting.
			if (isPowerFullNotice && mMobileCareConfig.isPowerFullNotice()) {
				PowerFullNotification mPowerFullNotification = new PowerFullNotification();
				mPowerFullNotification.show(mContext
						.getString(R.string.battery_power_full));
				isPowerFullNotice = false;
			}
			mNotification.setIcon(R.drawable.battery_100);
			mtip =mContext
					.getString(R.string.battery_power_full);
		} else {
			isPowerFullNotice = true;
			mNotification.setIcon(R.drawable.battery_charging);
			mtip =mContext
					.getString(R.string.battery_doctor_to_full)
					+ mBatteryHelper.getPowerFullTime();
		}
		return mtip;
	}
	
	/**
	 * 断开电源状态显示文字
	 */
	private String disconnectPower() {
		String mtip ;
		// The icon is picked from the 101-entry table by the current percentage.
		mNotification.setIcon(mNotifSatusImgHelper.notifSatusIcon());
		// Remaining use time depends on the add-time setting and is turned into display text by
		// formatTime.
		int usageTime = mBatteryHelper
				.getUsageTime(mBatteryModeConfig.isAddTime());
		mtip = mContext
				.getString(R.string.battery_doctor_expected)
				+ mBatteryHelper.formatTime(usageTime);
		return mtip;
	}

	private void showBattery(boolean isUpdate) {
		// The same reference-switch logic as showMain, but for the charging layout.
		if (mNotification.getIntent() != mPendingCharging) {
			mNotification.makePendingIntent(mPendingCharging);
			mView = mNotification
					.createView(R.layout.charging_notification_layout);
		}
		if (mView == null) {
			mView = mNotification
					.createView(R.layout.charging_notification_layout);
		}
		// With no percentage yet (no battery event received), the method stops after making sure
		// the layout exists, so nothing is posted.
		if ("".equals(mPowerPercentage) || mPowerPercentage == null) {
			return;
		}
		String currentPower;
		mBatteryHelper.getCurrentPower(mPowerPercentage);
		// The charging flag, not the percentage, chooses which text is built.
		if(mIsCharging == false){
			//断开电源
			currentPower = disconnectPower();
		}else {
			//连接电源
			currentPower = connectPower();
		}
		if (mBatteryModeConfig.getBatteryNoticeStatus()) {
			mNotification.setText(currentPower);
			mBatteryModeConfig.setBatteryNotice(false);
		}
		mView.setTextViewText(R.id.view_content, currentPower);
		// The raw percentage string is shown as received.
		mView.setTextViewText(R.id.view_percentage, mPowerPercentage);
		if (isUpdate) {
			mNotification.updateNotify();
		}
	}

	/**
	 * 状态栏显示函数
	 * 
	 * @param isUpdate
	 *            是否更新
	 */
	public void show(boolean isUpdate) {
		// Charging always forces the battery view. Otherwise the display-power setting chooses
		// between the battery and main views.
		if (mIsCharging) {//充电中，不考虑命令控制的show
			showBattery(isUpdate);
		} else {
			//没有充电的情况
			if (mMobileCareConfig.isDisplayPower()) {
				showBattery(isUpdate);
			} else {
				showMain(isUpdate);
			}
		}
	}

	/**
	 * 显示扫描安装应用信息
	 * 
	 * @param appName
	 */
	public void showScanInstalledApp(String appName) {
		// Acts only when the status-bar icon setting is on. The app name fills the format
		// placeholder in the string resource.
		if (mMobileCareConfig.isIconShowInStatusbar()) {
			cancel();
			show(false);
			mNotification
					.setText(String
							.format(mContext
									.getString(R.string.notification_scan_installed_app_safety),
									appName));
			mNotification.updateNotify();
		}

	}

	/**
	 * 显示扫描开始的消息
	 */
	public void showScanStart(String message) {
		if (mMobileCareConfig.isIconShowInStatusbar()) {
			cancel();
			show(false);
			// A null message falls back to the default scan-start text.
			if (message == null) {
				message = mContext
						.getString(R.string.notification_scan_start);
			}
			mNotification.setText(message);
			mNotification.updateNotify();
		}
	}

	public void showScanFinish(String message) {
		if (mMobileCareConfig.isIconShowInStatusbar()) {
			cancel();
			show(false);
			// A null or empty message leaves the content text that show(false) just set.
			if (message != null && !message.equals("")) {
				mView.setTextViewText(R.id.view_content, message);
			}
			mNotification.setText(mContext
					.getString(R.string.notification_scan_finished));
			mNotification.updateNotify();
		}
	}
	
	public void showCloudChange(String text) {
		if (mMobileCareConfig.isIconShowInStatusbar()) {
			cancel();
			show(false);
			// Blank or whitespace-only text falls back to the backup reminder, for both the
			// content and the ticker.
			if (text == null || text.trim().length() <= 0) {
				text = mContext
						.getString(R.string.notification_cloud_need_backup);
				mView.setTextViewText(R.id.view_content, text);
				mNotification
						.setText(R.string.notification_cloud_need_backup);
			} else {
				mView.setTextViewText(R.id.view_content, text);
				mNotification.setText(text);
			}
			mNotification.updateNotify();
		}
	}

	/**
	 * 应用退出
	 */
	public void onAppExit() {
		// While charging, the notification stays even if the icon setting is off.
		if (mIsCharging) {
			return;
		}
		if (mMobileCareConfig.isIconShowInStatusbar() == false) {
			cancel();
		}
	}
	/**
	 * 应用启动
	 */
	public void onAppStart() {
		if (mMobileCareConfig.isIconShowInStatusbar()) {
			// register() is a no-op once the flag is set, so repeated starts do not register
			// twice.
			register();
			isRegisterRecevier = true;
			show(true);
		} else {
			cancel();
		}
	}

	/**
	 * 注册
	 */
	public void register() {
		if (!isRegisterRecevier) {
			isRegisterRecevier = true;
			// Arms the one-time ticker so the next battery or main view shows a ticker.
			mBatteryModeConfig.setBatteryNotice(true);
			SystemMessage.getInstance().register(
					SystemMessage.POWER_DISCONNECTED, this);
			SystemMessage.getInstance().register(
					SystemMessage.CHARGING_RUNNING, this);
			SystemMessage.getInstance().register(
					SystemMessage.CHARGING_NOT_RUNNING, this);
			SystemMessage.getInstance().register(SystemMessage.CHARGING_FULL,
					this);
			SystemMessage.getInstance().register(
					SystemMessage.MAIN_NOTIFICATION_START, this);
			SystemMessage.getInstance().register(
					SystemMessage.AUTO_BACKUP_COMPLETED, this);
			SystemMessage.getInstance().register(
					SystemMessage.BACKUP_COMPLETED, this);
			SystemMessage.getInstance().register(
					SystemMessage.RESTORE_COMPLETED, this);
			// A new receiver is kept in the field so unregister() removes the same object.
			mChargingReceiver = new ChargingReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
			mContext.registerReceiver(mChargingReceiver, filter);
		}
	}
	/**
	 * 注销函数
	 * mMainNotification存在，注销各种数据、函数
	 */
	public void unregister() {
		if (isRegisterRecevier) {
			mBatteryModeConfig.setBatteryNotice(false);
			isRegisterRecevier = false;
			// Clearing the flag makes the next register-and-show cycle start from the not-charging
			// view.
			mIsCharging = false;
			SystemMessage.getInstance().unRegister(
					SystemMessage.POWER_DISCONNECTED, this);
			SystemMessage.getInstance().unRegister(
					SystemMessage.CHARGING_RUNNING, this);
			SystemMessage.getInstance().unRegister(
					SystemMessage.CHARGING_NOT_RUNNING, this);
			SystemMessage.getInstance().unRegister(
					SystemMessage.CHARGING_FULL, this);
			SystemMessage.getInstance().unRegister(
					SystemMessage.MAIN_NOTIFICATION_START, this);
			SystemMessage.getInstance().unRegister(
					SystemMessage.AUTO_BACKUP_COMPLETED, this);
			SystemMessage.getInstance().unRegister(
					SystemMessage.BACKUP_COMPLETED, this);
			SystemMessage.getInstance().unRegister(
					SystemMessage.RESTORE_COMPLETED, this);
			mContext.unregisterReceiver(mChargingReceiver);
		}
	}
	
	/**
	 * 自动备份完成提示信息
	 */
	private void autoBackupCompletedNotification() {
		cancel();
		show(false);
		mView.setTextViewText(R.id.view_content,
				mContext
						.getString(R.string.notification_auto_backup_completed));
		mNotification
				.setText(R.string.notification_auto_backup_completed);
		mNotification.updateNotify();
	}

	/**
	 * 清除通知
	 */
	public void cancel() {
		// Uses the same id set in init, so it removes only this notification.
		mNotification.cancel(R.drawable.ic_power_system);
	}

	/**
	 * 收到包的处理函数
	 */
	@Override
	public void onRecv(Intent intent) {
		String action = intent.getAction();
		// Both charging events carry the "current_power" extra, and the extras must be present.
		// When the ticker flag is armed, the old notification is cancelled before reposting.
		if(action.equals(SystemMessage.CHARGING_RUNNING) || action.equals(SystemMessage.CHARGING_FULL) ){
			mPowerPercentage = intent.getExtras().getString("current_power");
			mIsCharging =true;
			if (mBatteryModeConfig.getBatteryNoticeStatus()) {
				cancel();
				showBattery(true);
			}else {
				showBattery(true);
			}
		}else if (action.equals(SystemMessage.CHARGING_NOT_RUNNING)) {
			mPowerPercentage= intent.getExtras().getString("current_power");
			mIsCharging =false;
			// When not charging, the view is refreshed only in display-power mode. The ticker flag
			// is also cleared so no ticker appears.
			if (mMobileCareConfig.isDisplayPower()) {
				showBattery(true);
				mBatteryModeConfig.setBatteryNotice(false);
			}
		} else if (action.equals(SystemMessage.POWER_DISCONNECTED)) {
			// Without display-power mode, the ticker is armed and the view returns to the main
			// layout.
			mIsCharging = false;
			// 当前显示电池 ，拨掉充电器显示正常图标
			if (mMobileCareConfig.isDisplayPower()) {
				showBattery(true);
			} else {
				mBatteryModeConfig.setBatteryNotice(true);
				showMain(true);
			}
		} else if (action.equals(SystemMessage.MAIN_NOTIFICATION_START)) {
			if (mMobileCareConfig.isDisplayPower()) {
				showBattery(true);
			} else {
				show(true);
			}
		}
		// This is a separate if so that language changes are checked outside the event chain
		// above; it refreshes only when the icon setting is on.
		if (action.equals(SystemMessage.LANGUAGE_CHANGE_EVENT)) {
			if (!mMobileCareConfig.isIconShowInStatusbar()) {
				return;
			}
			show(true);
		}
		// The auto-backup message is shown only when the icon setting is on.
		if (SystemMessage.AUTO_BACKUP_COMPLETED.equals(action)
				&& mMobileCareConfig.isIconShowInStatusbar()) {
			autoBackupCompletedNotification();
		}
	}

	/**
	 * 获得现在的状态栏状态图片
	 */
	class NotifSatusImgHelper {
		/**
		 * 101 entries indexed by percentage: 0 gives battery_001, 57 gives battery_57, and 100
		 * gives battery_100.
		 */
		int[] drawableID={
				R.drawable.battery_001,
				R.drawable.battery_01,R.drawable.battery_02,R.drawable.battery_03,R.drawable.battery_04,R.drawable.battery_05,
				R.drawable.battery_06,R.drawable.battery_07,R.drawable.battery_08,R.drawable.battery_09,R.drawable.battery_10,
				R.drawable.battery_11,R.drawable.battery_12,R.drawable.battery_13,R.drawable.battery_14,R.drawable.battery_15,
				R.drawable.battery_16,R.drawable.battery_17,R.drawable.battery_18,R.drawable.battery_19,R.drawable.battery_20,
				R.drawable.battery_21,R.drawable.battery_22,R.drawable.battery_23,R.drawable.battery_24,R.drawable.battery_25,
				R.drawable.battery_26,R.drawable.battery_27,R.drawable.battery_28,R.drawable.battery_29,R.drawable.battery_30,
				R.drawable.battery_31,R.drawable.battery_32,R.drawable.battery_33,R.drawable.battery_34,R.drawable.battery_35,
				R.drawable.battery_36,R.drawable.battery_37,R.drawable.battery_38,R.drawable.battery_39,R.drawable.battery_40,
				R.drawable.battery_41,R.drawable.battery_42,R.drawable.battery_43,R.drawable.battery_44,R.drawable.battery_45,
				R.drawable.battery_46,R.drawable.battery_47,R.drawable.battery_48,R.drawable.battery_49,R.drawable.battery_50,
				R.drawable.battery_51,R.drawable.battery_52,R.drawable.battery_53,R.drawable.battery_54,R.drawable.battery_55,
				R.drawable.battery_56,R.drawable.battery_57,R.drawable.battery_58,R.drawable.battery_59,R.drawable.battery_60,
				R.drawable.battery_61,R.drawable.battery_62,R.drawable.battery_63,R.drawable.battery_64,R.drawable.battery_65,
				R.drawable.battery_66,R.drawable.battery_67,R.drawable.battery_68,R.drawable.battery_69,R.drawable.battery_70,
				R.drawable.battery_71,R.drawable.battery_72,R.drawable.battery_73,R.drawable.battery_74,R.drawable.battery_75,
				R.drawable.battery_76,R.drawable.battery_77,R.drawable.battery_78,R.drawable.battery_79,R.drawable.battery_80,
				R.drawable.battery_81,R.drawable.battery_82,R.drawable.battery_83,R.drawable.battery_84,R.drawable.battery_85,
				R.drawable.battery_86,R.drawable.battery_87,R.drawable.battery_88,R.drawable.battery_89,R.drawable.battery_90,
				R.drawable.battery_91,R.drawable.battery_92,R.drawable.battery_93,R.drawable.battery_94,R.drawable.battery_95,
				R.drawable.battery_96,R.drawable.battery_97,R.drawable.battery_98,R.drawable.battery_99,R.drawable.battery_100
		};
		public NotifSatusImgHelper(){
			
		}
		/**
		 * 根据当前电量百分比，获得当前状态栏图片
		 * 
		 * @return 状态栏图片资源ID
		 */
		private int notifSatusIcon(){
			// The BatteryHelper value for the stored percentage string is used directly as the
			// table index.
			int percentage =mBatteryHelper
					.getCurrentPower(mPowerPercentage);
			return drawableID[percentage];
		}
	}
}
