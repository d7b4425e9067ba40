/*
 * Drives the home-screen widget's one-key scan button. It listens for internal messages and a scan
 * broadcast, starts or stops scans through the shared OneKeyScanTask, and redraws the widget to
 * show a progress percentage, repair text or a stop notice. Scan messages tagged with the widget
 * pattern update the widget and, at the end, show a toast with the cleaned sizes. Messages tagged
 * with the auto pattern start repair and post a status-bar notification instead. Click and redraw
 * timestamps, the stopScan flag and the two repair totals carry state from one message to the next
 * within a scan, and onCreate must run first because it sets the service and component every
 * redraw uses.
 */
package com.jalnerel.mobilecare.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockToast;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.helper.OneKeyScanTask;
import com.jalnerel.mobilecare.helper.OptimizationEngine;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.NotifyMessage;
import com.jalnerel.mobilecare.receiver.AMCAssistantReceiver;
import com.jalnerel.mobilecare.statusbar.AutoScanNotification;
import com.jalnerel.mobilecare.util.FormatUtils;
import com.jalnerel.mobilecare.util.StrUtil;
import com.jalnerel.mobilecare.widget.MobileCareWidget;

import java.util.HashMap;
import java.util.Hashtable;

public class ScanBranchService extends BaseBranchService {

	/**
	 * Host service, set in onCreate and used as the Context for receivers, RemoteViews, toasts and
	 * the widget manager.
	 */
	private MobileCareService mMobileCareService;

	/**
	 * Taps arriving within 1000 ms of the last accepted tap are dropped.
	 */
	private final long ONCLICK_INTERVAL_TIME = 1000;
	/**
	 * Progress messages arriving within 600 ms of the last progress redraw are skipped.
	 */
	private final long WIDGET_UPDATE_TIME = 600;

	/**
	 * One cached RemoteViews per layout id, created on first use and reused by every later redraw.
	 */
	private final Hashtable<Integer, RemoteViews> mViews = new Hashtable<Integer, RemoteViews>();
	/**
	 * Target of updateAppWidget, so every placed instance of the MobileCareWidget provider is
	 * redrawn together.
	 */
	private ComponentName mBigComponentName;

	/**
	 * Layout picked by the latest createWidgetRemoteViews call; updateBigWidget reads it to choose
	 * the button label.
	 */
	private int mCurrentLayoutId;

	/**
	 * Action put on the widget's click PendingIntent and compared against the action carried by
	 * incoming widget messages.
	 */
	private final String WIDGET_SCAN_CLICK = "widget_scan_click";

	private AMCAssistantReceiver mAMCAssistantReceiver = new AMCAssistantReceiver();

	private MobileCareConfig mMobileCareConfig = MobileCareConfig
			.getInstance();

	private OneKeyScanTask mScanTask = OneKeyScanTask.getInstance();

	/**
	 * While true, createWidgetRemoteViews always picks the idle layout; onCreate clears it again.
	 */
	private boolean destroyed = false;

	private long lastClickTime = 0;
	private long lastUpdateTime = 0;

	/**
	 * Set when a tap successfully stops a widget scan; while true, progress redraws are skipped so
	 * the stop tip stays visible.
	 */
	private boolean stopScan = false;

	/**
	 * Repair sizes read when repair starts and shown in the toast when it ends; message 11 resets
	 * both to zero.
	 */
	private long clearTask;
	private long clearFiles;

	/**
	 * Last progress text drawn, so an unchanged percentage does not trigger another redraw.
	 */
	private String text = "";

	public ScanBranchService() {
	}

	@Override
	public void onCreate(MobileCareService mobileCareService) {
		mMobileCareService = mobileCareService;
		mBigComponentName = new ComponentName(mobileCareService,
				MobileCareWidget.class);
		destroyed = false;
		// Draws the initial widget before any receiver is registered.
		updateBigWidget(null);
		initReceiver();
	}

	private void initReceiver() {
		registerMessageReceiver(SystemMessage.WIDGET_UPDATE);
		registerMessageReceiver(SystemMessage.SCAN_EVENT);
		registerMessageReceiver(SystemMessage.LANGUAGE_CHANGE_EVENT);
		registerMessageReceiver(SystemMessage.AUTO_SCAN_EVENT);
		IntentFilter mScanFilter = new IntentFilter();
		mScanFilter.addAction("com.jalnerel.mobilecare.scan");
		// Highest priority, so for ordered broadcasts of this action this receiver runs before
		// lower-priority receivers.
		mScanFilter.setPriority(Integer.MAX_VALUE);
		mMobileCareService.registerReceiver(mAMCAssistantReceiver, mScanFilter);
	}

	private void unRegisterReceiver() {
		unregisterMessageReceiver(SystemMessage.WIDGET_UPDATE);
		unregisterMessageReceiver(SystemMessage.SCAN_EVENT);
		unregisterMessageReceiver(SystemMessage.LANGUAGE_CHANGE_EVENT);
		unregisterMessageReceiver(SystemMessage.AUTO_SCAN_EVENT);
		mMobileCareService.unregisterReceiver(mAMCAssistantReceiver);
	}

	@Override
	public boolean onMessageRecv(Intent intent) {

		// Becomes true for each of the four registered actions; any other action returns false.
		boolean flag = false;
		String action = intent.getAction();

		if (SystemMessage.WIDGET_UPDATE.equals(action)) {
			String messageAction = intent.getStringExtra("widget_anction");
			recvWidgetMessage(messageAction);
			flag = true;

		} else if (SystemMessage.SCAN_EVENT.equals(action)) {
			NotifyMessage handlerMsg = (NotifyMessage) intent
					.getSerializableExtra("param1");
			// Scan messages of any other pattern are not acted on but are still reported as
			// handled.
			if (handlerMsg.scanPattern == OneKeyScanTask.WIDGET_SCAN) {
				onScan(handlerMsg);
			} else if (handlerMsg.scanPattern == OneKeyScanTask.AUTO_SCAN) {
				onAutoScan(handlerMsg);
			}
			flag = true;

		} else if (SystemMessage.LANGUAGE_CHANGE_EVENT.equals(action)) {
			updateBigWidget(null);
			flag = true;
		} else if (SystemMessage.AUTO_SCAN_EVENT.equals(action)) {
			System.out.println("auto scan start");
			OptimizationEngine mOptimizationEngine = mScanTask
					.startScan(OneKeyScanTask.AUTO_SCAN);
			// A null engine means no auto scan was started, and the event is only logged.
			if (null != mOptimizationEngine) {
				mOptimizationEngine
						.scan(OneKeyScanTask.AUTO_SCAN);
			} else {
				System.out.println("auto scan cancel");
			}
			flag = true;
		}

		return flag;
	}

	@Override
	public void onDestroy() {
		// Receivers are removed before the final redraw, and destroyed is set only afterwards, so
		// this redraw still picks the layout from the current scan state.
		unRegisterReceiver();
		updateBigWidget(null);
		destroyed = true;
	}

	// 自动扫描执行修复
	private void onAutoScan(NotifyMessage sendMsg) {
		// Code 14 starts repair at once for the auto pattern, and code 23 ends it and posts the
		// notification; the widget is never redrawn for auto scans.
		switch (sendMsg.what) {
		case 14:
			mScanTask.startRepair(OneKeyScanTask.AUTO_SCAN);
			break;

		case 23:
			mScanTask.repairCancel(OneKeyScanTask.AUTO_SCAN);
			String tip = StrUtil.getResourceStr(R.string.auto_scan_finish_tip);
			new AutoScanNotification().show(tip);
			System.out.println("auto scan finished");
			break;

		default:
			break;
		}
	}

	private void onScan(NotifyMessage sendMsg) {

		switch (sendMsg.what) {
		case 11:

			// Totals start at zero so that, if getNeedRepairSize lacks a key later, the toast
			// counts that size as nothing.
			clearTask = 0;
			clearFiles = 0;
			updateBigWidget("0%");

			break;
		case 12:

			// Throttle: at most one progress redraw per 600 ms, and none while a stop is pending.
			if (System.currentTimeMillis() - lastUpdateTime < WIDGET_UPDATE_TIME
					|| stopScan) {
				break;
			}
			lastUpdateTime = System.currentTimeMillis();

			// A total of 0 is treated as 1 to avoid dividing by zero.
			sendMsg.total = sendMsg.total == 0 ? 1 : sendMsg.total;

			// Example: current 37 of total 50 gives 3700 / 50 = 74, so "74%"; 50 of 50 gives 100,
			// which is capped to 99, so progress never reads 100%.
			int p = sendMsg.current * 100 / sendMsg.total;
			if (p >= 100) {
				p = 99;
			}

			String pr = p + "%";
			if (!pr.equals(text)) {
				updateBigWidget(pr);
			}
			text = pr;

			break;

		case 13:
		case 28:

			// Resetting the timestamp lets the first progress message of the next scan redraw
			// without waiting.
			lastUpdateTime = 0;
			updateBigWidget(null);
			stopScan = false;
			break;

		case 14:

			updateBigWidget(StrUtil.getResourceStr(R.string.repair));

			HashMap<String, Long> result = mScanTask.getNeedRepairSize();
			// A missing key keeps the previous total, which is zero after message 11.
			if (result.containsKey("Task")) {

				clearTask = result.get("Task");
			}

			if (result.containsKey("Junkfiles")) {

				clearFiles = result
						.get("Junkfiles");
			}
			mScanTask.startRepair(OneKeyScanTask.WIDGET_SCAN);
			break;

		case 23:

			lastUpdateTime = 0;

			mScanTask.repairCancel(OneKeyScanTask.WIDGET_SCAN);

			String tip;
			// With both totals at 0 or below, the best-state tip is shown; otherwise both sizes go
			// into the format, task size first, then file size.
			if (clearTask <= 0 && clearFiles <= 0) {
				tip = StrUtil
						.getResourceStr(R.string.widget_after_scan_best_tip);
			} else {
				String s = StrUtil
						.getResourceStr(R.string.widget_after_scan_tip);
				tip = StrUtil.formatStr(s, new Object[] { FormatUtils.formatFileSize(
						clearTask, 0), FormatUtils.formatFileSize(clearFiles,
						0) });
			}

			// Redrawn with no tip text, so the layout follows the scan state after repairCancel.
			updateBigWidget(null);
			toastMessage(tip);
			stopScan = false;
			break;

		default:
			break;
		}
	}

	private void recvWidgetMessage(String messageAction) {
		// Any action other than the scan click only falls through to the plain redraw at the end.
		if (messageAction.equals(WIDGET_SCAN_CLICK)) {

			// Debounce: a tap within 1000 ms of the last accepted one is ignored without a redraw.
			if (System.currentTimeMillis() - lastClickTime < ONCLICK_INTERVAL_TIME) {
				return;
			}
			lastClickTime = System.currentTimeMillis();

			// Idle starts a widget scan; a running widget scan is stopped, or its finished repair
			// is cleared; any other pattern only gets the already-scanning tip.
			if (mScanTask.getScanPattern() == OneKeyScanTask.SCAN_NORMAL) {

				OptimizationEngine mOptimizationEngine = mScanTask
						.startScan(OneKeyScanTask.WIDGET_SCAN);

				if (null != mOptimizationEngine) {

					// The return skips the final redraw, so the widget then changes only through
					// scan messages.
					mOptimizationEngine.scan(mScanTask.getScanPattern());
					stopScan = false;
					return;
				} else {
					toastMessage(StrUtil
							.getResourceStr(R.string.already_scan_tip));
				}

			} else if (mScanTask.getScanPattern() == OneKeyScanTask.WIDGET_SCAN) {

				// Before repair finishes, a tap asks to stop; after it finishes, a tap clears the
				// repair and the redraw below returns to the idle layout.
				if (mScanTask.getState() != OptimizationEngine.STATE_REPAIR_FINISH) {

					// 停止扫描事件
					stopScan = mScanTask
							.stopScan(OneKeyScanTask.WIDGET_SCAN);

					// The return skips the final redraw so it cannot overwrite the stop tip.
					if (stopScan) {
						updateBigWidget(StrUtil
								.getResourceStr(R.string.widget_stop_scan_tip));
					}
					return;

				} else {
					mScanTask
							.repairCancel(OneKeyScanTask.WIDGET_SCAN);
				}

			} else {
				toastMessage(StrUtil.getResourceStr(R.string.already_scan_tip));
			}
		}
		updateBigWidget(null);
	}

	/**
	 * Synchronized so callers on different threads cannot interleave the layout choice with
	 * changes to the shared cached RemoteViews.
	 */
	private synchronized void updateBigWidget(String tipText) {

		RemoteViews views = createWidgetRemoteViews();

		// With null, the progress text set by an earlier call on this cached RemoteViews stays.
		if (tipText != null) {
			views.setTextViewText(R.id.widget_btn_progress, tipText);
		}

		// The locale is switched before string resources are read so the button label uses the
		// configured language.
		switchLanguageByCode();
		if (mCurrentLayoutId == R.layout.widget_layout) {
			views.setTextViewText(R.id.widget_btn,
					StrUtil.getResourceStr(R.string.clean));
		} else if (mCurrentLayoutId == R.layout.widget_scan_layout) {
			views.setTextViewText(R.id.widget_btn,
					StrUtil.getResourceStr(R.string.widget_btn_stop));
		}

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(mMobileCareService);
		appWidgetManager.updateAppWidget(mBigComponentName, views);

	}

	private RemoteViews createWidgetRemoteViews() {

		// The scan layout is chosen only while the service is alive and a widget-pattern scan is
		// in a state other than normal or repair-finished.
		if (!destroyed
				&& mScanTask.getScanPattern() == OneKeyScanTask.WIDGET_SCAN
				&& mScanTask.getState() != OptimizationEngine.STATE_NORMAL
				&& mScanTask.getState() != OptimizationEngine.STATE_REPAIR_FINISH) {
			mCurrentLayoutId = R.layout.widget_scan_layout;
		} else {
			mCurrentLayoutId = R.layout.widget_layout;
		}

		RemoteViews mWidgetRemoteViews = mViews.get(mCurrentLayoutId);
		if (mWidgetRemoteViews == null) {
			mWidgetRemoteViews = new RemoteViews(
					mMobileCareService.getPackageName(), mCurrentLayoutId);
			mViews.put(mCurrentLayoutId, mWidgetRemoteViews);
		}

		// Built on every call with request code 0 and the same action, so each call yields a
		// matching broadcast PendingIntent; FLAG_IMMUTABLE keeps other apps from changing the
		// intent.
		Intent i = new Intent(mMobileCareService, MobileCareWidget.class);
		i.setAction(WIDGET_SCAN_CLICK);
		PendingIntent scanPending = PendingIntent.getBroadcast(
				mMobileCareService, 0, i, PendingIntent.FLAG_IMMUTABLE);
		mWidgetRemoteViews.setOnClickPendingIntent(R.id.layout_scan,
				scanPending);
		return mWidgetRemoteViews;
	}

	/**
	 * Toast 提示
	 */
	private void toastMessage(String msg) {

		if (mMobileCareService != null) {
			// Switched before the toast is built so its text uses the configured language.
			switchLanguageByCode();
			FreeRockToast toast = new FreeRockToast(mMobileCareService);
			toast.setMessage(msg);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}

	private void switchLanguageByCode() {

		MobileCare.getInstance().getLanguageUtils()
				.switchLanguageByCode(mMobileCareConfig.getLanguageCode());
	}
}
