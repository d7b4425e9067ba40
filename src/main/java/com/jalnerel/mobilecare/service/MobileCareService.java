/*
 * A started, non-bindable Android service that hosts two ordered lists of sub-modules and forwards
 * its own lifecycle to them: branch services get onCreate, onStartCommand and onDestroy, message
 * services get start, onStartCommand and stop. On create it builds and starts both lists, then
 * registers receivers for package install or removal and for screen on or off, subscribes itself
 * to the low-power system message, and may show the status bar notification. On destroy it undoes
 * those registrations and sets an alarm that broadcasts RESTART_ACTION ten seconds later, before
 * tearing down the modules.
 */
package com.jalnerel.mobilecare.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;

import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.helper.BatteryLowTipHelper;
import com.jalnerel.mobilecare.message.ISystemMessageCallback;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.receiver.ApkReceiver;
import com.jalnerel.mobilecare.receiver.ScreenBroadcastReceiver;
import com.jalnerel.mobilecare.statistic.AnalyticsSender;
import com.jalnerel.mobilecare.statusbar.MainNotification;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;

public class MobileCareService extends Service implements ISystemMessageCallback, View.OnKeyListener {

	public static final String WIDGET_ANCTION = "widget_anction";
	
	public static final String FLAG_BOOT = "flag_boot";
	public static final String FLAG_NET_STATE_CHANGED = "flag_net_state_changed ";
	/**
	 * Action of the broadcast that restartReceiver schedules when the service is destroyed.
	 */
	public static final String RESTART_ACTION = "android.action.receiver.restartservice";
	
	/**
	 * 10秒
	 */
	private final long RESTART_TIME = 1000L * 10;
	
	/**
	 * Read both when registering and when unregistering, to decide whether the status bar
	 * notification is started or unregistered.
	 */
	private MobileCareConfig mMobileCareConfig = MobileCareConfig.getInstance();
	/**
	 * 电量低提醒
	 */
	private BatteryLowTipHelper mBatteryLowTipHelper = new BatteryLowTipHelper();
	/**
	 * 服务
	 */
	private ArrayList<BaseBranchService> mBaseBranchServices = new ArrayList<BaseBranchService>();
	/**
	 * 消息服务: the modules that work on EventBus messages
	 */
	private ArrayList<BaseMessageService> mMessageServices = new ArrayList<BaseMessageService>();
	/**
	 * 安装卸载监听
	 */
	private ApkReceiver mApkReceiver = new ApkReceiver();
	
	/**
	 * 屏幕关掉打开
	 */
	private ScreenBroadcastReceiver mScreenReceiver;
	
	/**
	 * Returning null means no client can bind; the service only runs through start commands.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * List order is the order in which each lifecycle call reaches these modules.
	 */
	private void initBranchService(){
		mBaseBranchServices.add(new ScanBranchService());
		mBaseBranchServices.add(new EventBranchService());
		mBaseBranchServices.add(new BlockBranchService());
		mBaseBranchServices.add(new UninstallCheckService());
		mBaseBranchServices.add(new BackupCheckBranchService());
		mBaseBranchServices.add(new AutoBackupBranchService());
		mBaseBranchServices.add(new TaskBranchService());
		mBaseBranchServices.add(new RealtimeProtectionBranchService());
		mBaseBranchServices.add(new UpdateService());
		mBaseBranchServices.add(new BrowserMonitorService());
		mBaseBranchServices.add(new PaymentService());
		mBaseBranchServices.add(new StorageService());
	}

	private void initMessageService(){
		mMessageServices.add(new SystemEventService());
		mMessageServices.add(new AutoScanService());
		mMessageServices.add(new TaskService());
		mMessageServices.add(new AppResidualService());
		mMessageServices.add(new UpdateCheckService());
		mMessageServices.add(new BatteryNoticeService());
		mMessageServices.add(new CallLogScanner());
		mMessageServices.add(new PrivateSmsService());
		mMessageServices.add(new SmsLocationService());
		mMessageServices.add(new LockScreenService());
		mMessageServices.add(new BrowserProtector());
		mMessageServices.add(new PaymentProtectionService());
		mMessageServices.add(new WifiStateService());
		mMessageServices.add(new ProductUpdateService());
		mMessageServices.add(new AdPreloadService());
		mMessageServices.add(new AnalyticsSender());
	}
	
	/**
	 * Branch services are created before message services start, and the receivers are registered
	 * only after both lists are running.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		initBranchService();
		for (BaseBranchService baseBranchService : mBaseBranchServices) {
			baseBranchService.onCreate(this);
		}
		initMessageService();
		for (BaseMessageService messageService : mMessageServices) {
			messageService.start(this);
		}
		initReceiver();
		Logger.d("MobileCareService start");
	}
	
	private void initReceiver() {
		//安装卸载
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: data URI, and a filter that names no data scheme
		// would not match them.
		filter.addDataScheme("package");
		// Priority only orders delivery among receivers of an ordered broadcast; the maximum asks
		// to be reached first.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mApkReceiver, filter);
		//屏幕状态
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		// Made here: it needs the service as its context, which a field initializer does not have yet.
		mScreenReceiver = new ScreenBroadcastReceiver(this);
		registerReceiver(mScreenReceiver, screenFilter);
		
		// Low-power messages come back through onRecv below.
		SystemMessage.getInstance().register(SystemMessage.POWER_LOW, this);
		if(mMobileCareConfig.isIconShowInStatusbar())
			MainNotification.getInstance(this).onAppStart();
	}
	
	/**
	 * Reverses each registration made in initReceiver.
	 */
	private void unRegisterReceiver(){
		unregisterReceiver(mApkReceiver);
		unregisterReceiver(mScreenReceiver);
		SystemMessage.getInstance().unRegister(SystemMessage.POWER_LOW, this);
		if(mMobileCareConfig.isIconShowInStatusbar())
			MainNotification.getInstance(this).unregister();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		for (BaseBranchService baseBranchService : mBaseBranchServices) {
			baseBranchService.onStartCommand(intent, flags, startId);
		}
		for (BaseMessageService messageService : mMessageServices) {
			messageService.onStartCommand(intent, flags, startId);
		}
		// Every module sees the start command first; the restart mode returned is whatever the
		// base Service implementation gives.
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		// Registrations are dropped and the restart alarm is set before the modules are torn down.
		super.onDestroy();
		unRegisterReceiver();
		restartReceiver();
		for (BaseBranchService baseBranchService : mBaseBranchServices) {
			baseBranchService.onDestroy();
		}
		for (BaseMessageService messageService : mMessageServices) {
			messageService.stop();
		}
	}
	
	private void restartReceiver(){
		// Named to this package, as Android 8 and later deliver no implicit broadcast to a receiver
		// of the manifest; Android 12 and later want the mutability stated.
		Intent intent = new Intent(RESTART_ACTION).setPackage(getPackageName());
		// With the same intent and request code 0, repeated calls get the same PendingIntent, so a
		// new alarm replaces any pending one rather than adding another.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP fires even if the device sleeps; if the clock reads T ms, the broadcast goes
		// out at T + 10000.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+RESTART_TIME, sender);
	}

	@Override
	public void onRecv(Intent intent) {
		// Only POWER_LOW is acted on; any other action is ignored.
		final String action = intent.getAction();
		if(SystemMessage.POWER_LOW.equals(action)){
			final Bundle mBundle = intent.getExtras();
			// The battery level arrives as the string extra "current_power" and is passed unparsed
			// to the helper.
			final String mPower = mBundle.getString("current_power");
			mBatteryLowTipHelper.checkPowerLow(mPower);
		}
	}

	/**
	 * Returning false leaves every key event unconsumed.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
