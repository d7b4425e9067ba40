/*
 * Checks whether the virus database needs updating and, if the user confirms, downloads it through
 * AVLEngine. Checks and updates report their results as message codes on the base class handler.
 * onHandleMessage turns each code into a toast, a prompt, a progress update or a finish. If a
 * reminder was shown within about eight hours, the cached outdated flag decides the answer with no
 * network check; otherwise UpdateCheckTask asks the engine, with up to three attempts. dialogState
 * decides what the negative button does, and the cancelled flag makes engine callbacks that arrive
 * after a cancel return at once. Each finish calls AVLEngine.StopUpdate and sets RESULT_OK.
 */
package com.jalnerel.mobilecare.update;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCallback;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.avl.bean.AvlUpdateBean;
import com.jalnerel.mobilecare.customview.FreeRockSpringProgressView;
import com.jalnerel.mobilecare.framework.dialog.LoadingDialog;
import com.jalnerel.mobilecare.activity.BaseDialogActivity;
import com.jalnerel.mobilecare.framework.util.AppLog;
import com.jalnerel.mobilecare.framework.util.DateFormatter;
import com.jalnerel.mobilecare.util.NetworkUtils;
import com.jalnerel.mobilecare.framework.util.SdCardPaths;
import com.jalnerel.mobilecare.security.antivirus.AntivirusSettings;

/**
 * 检测并升级病毒库
 */
public class AVLDbUpgradeActivity extends BaseDialogActivity {

	/**
	 * When this extra equals ACTION_UPDATE_VALUE, onCreate skips the check and shows the expired
	 * prompt at once.
	 */
	public static final String ACTION_KEY = "action";
	public static final String ACTION_UPDATE_VALUE = "action_update";

	/** 无更新（已经为最新） */
	private final int MSG_UP_TO_DATE = 0;
	/** 病毒库过期 */
	private final int MSG_DB_EXPIRED = 1;
	/** 网络不可用 */
	private final int MSG_NETWORK_UNAVAILABLE = 2;
	/** 升级失败 */
	private final int MSG_UPDATE_FAILED = 3;
	/** 升级进度 */
	private final int MSG_UPDATE_PROGRESS = 5;
	/** 升级结束 */
	private final int MSG_UPDATE_FINISH = 6;

	/** 当前页面状态：加载中 */
	private final int STATE_LOADING = 0;
	/** 病毒库过期提醒 */
	private final int STATE_EXPIRED = 1;
	/** 显示病毒库提醒 */
	private final int STATE_FAILED = 3;
	/** 下载进度 */
	private final int STATE_DOWNLOADING = 4;

	/**
	 * Created only in showLoading; dismissLoading checks it for null because the cached path never
	 * shows it.
	 */
	private LoadingDialog loadingDialog;
	private UpdateCheckTask updateCheckTask;
	private UpdateTask updateTask;

	/**
	 * Bound only in showDownloadProgress. Progress messages come only from UpdateTask, which
	 * startDatabaseUpdate creates after that call.
	 */
	private FreeRockSpringProgressView downloadProgress;
	private TextView percentageText;

	/** 当前状态 */
	private int dialogState;
	/** 用户是否已取消升级 */
	private boolean cancelled;

	@Override
	protected void onHandleMessage(Message msg) {
		// Messages that arrive after finish was called are dropped.
		if (isFinishing()) {
			return ;
		}
		switch (msg.what) {
			case MSG_UP_TO_DATE: {
				// 已经是最新
				dismissLoading();
				showToast(getLangString("app_update_already_up_to_date"));
				finish();
				break;
			}
			case MSG_DB_EXPIRED: {
				// 提醒更新
				dismissLoading();
				// showPrompt always sets STATE_FAILED, the state onPositiveClick checks, so
				// "update now" starts the download.
				showPrompt(STATE_EXPIRED, getLangString("virus_db_expired_tip"));
				break;
			}
			case MSG_NETWORK_UNAVAILABLE: {
				// 网络不可用
				dismissLoading();
				showToast(getLangString("network_unavailable_desc"));
				finish();
				break;
			}
			case MSG_UPDATE_FAILED: {
				// 升级失败
				dismissLoading();
				showToast(getLangString("app_update_failed"));
				finish();
				break;
			}
			case MSG_UPDATE_PROGRESS: {
				// 显示病毒库下载进度
				float p = msg.arg1;
				// Progress only moves forward: if 40% is shown, a message with 35 is ignored.
				if (downloadProgress.getProgress() <= p) {
					downloadProgress.setProgress(p);
					percentageText.setText(msg.arg1 + "%");
				}
				break;
			}
			case MSG_UPDATE_FINISH: {
				// 更新完成
				showToast(getLangString("virus_db_update_finish"));
				finish();
				break;
			}
		}
	}

	@Override
	public void finish() {
		// Every path that closes the screen goes through here, so any engine update still running
		// is told to stop; the return code is only logged.
		int state = AVLEngine.StopUpdate();
		AppLog.debug("---avl: AVLEngine.StopUpdate: " + state);
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the posted notification with this id when the screen opens.
		NotificationManager m = (NotificationManager) SdCardPaths.getService(NOTIFICATION_SERVICE);
		m.cancel(1020);

		Intent intent = getIntent();
		if (intent != null && ACTION_UPDATE_VALUE.equals(intent.getStringExtra(ACTION_KEY))) {
			// 直接提醒更新
			handler.sendEmptyMessage(MSG_DB_EXPIRED);
		} else {
			// 检测
			checkDatabaseAge();
		}

	}

	@Override
	protected void onDestroy() {
		if (updateCheckTask != null) {
			updateCheckTask = null;
		}
		if (updateTask != null) {
			updateTask = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key does whatever the negative button would do in the current state.
			onNegativeClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNegativeClick() {
		// In the loading and downloading states, cancelled is set first, so late UpdateCheckEnd
		// and UpdateEnd calls return without sending messages.
		switch (dialogState) {
			case STATE_LOADING: {
				cancelled = true;
				dismissLoading();
				finish();
				break;
			}
			case STATE_EXPIRED: {
				finish();
				break;
			}
			case STATE_DOWNLOADING: {
				// 下载进度时，取消下载
				cancelled = true;
				finish();
				break;
			}
			case STATE_FAILED: {
				finish();
				break;
			}
		}
	}

	@Override
	protected void onPositiveClick() {
		// Only the prompt state (STATE_FAILED) reacts to the positive button.
		if (dialogState == STATE_FAILED) {
			// 确认开始下载，显示进度条
			startDatabaseUpdate();
		}
	}

	// 开始检测病毒库时间
	private void checkDatabaseAge() {
		cancelled = false;
		// 检测病毒库日期
		AntivirusSettings antivirusSettings = AntivirusSettings.getInstance();
		long date = antivirusSettings.getLastRemindTime();
		// Difference from the last remind time, computed by DateFormatter.getTimeDiff with a
		// 3600000 ms (one hour) unit. If its absolute value is under 8, the stored isDbOutdated
		// flag decides the answer and the engine is not asked.
		long age = DateFormatter.getTimeDiff(date, 3600000L);
		if (Math.abs(age) < 8) {
			if (antivirusSettings.isDbOutdated()) {
				handler.sendEmptyMessage(MSG_DB_EXPIRED);
			} else {
				handler.sendEmptyMessage(MSG_UP_TO_DATE);
			}
		} else {
			showLoading();
			updateCheckTask = new UpdateCheckTask();
			// run() is called directly, so the first check starts on the calling thread; retries
			// are posted to the handler.
			updateCheckTask.run();
		}
	}

	// 开始更新病毒库
	private void startDatabaseUpdate() {
		cancelled = false;
		showDownloadProgress();
		updateTask = new UpdateTask();
		updateTask.run();
	}

	// 显示加载中
	private void showLoading() {

		dialogState = STATE_LOADING;

		setContentView(R.layout.loading);
		// The window background is made transparent, leaving only the loading dialog visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();

		// Hides the base class positive button so that only cancel is offered while loading.
		positiveButton.setVisibility(View.GONE);
		setNegativeText(getLangString("cancel"));
	}

	// 取消加载中
	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	// 显示病毒库提醒
	private void showPrompt(int state, String content) {
		dialogState = STATE_FAILED;
		setContentView(R.layout.base_dialog_activity_layout);
		getWindow().setBackgroundDrawable(new ColorDrawable(getColorValue(R.color.transparent_background)));
		initDialogViews();
		// Adds messageText to the content only if it is not already the first child, so showing
		// the prompt again does not add it twice.
		if (messageText != contentLayout.getChildAt(0)) {
			setDialogContent(messageText);
		}
		messageText.setGravity(Gravity.CENTER);
		messageText.setText(content);
		dialogLayout.setBackgroundResource(R.drawable.dialog_shape);
		setPositiveText(getLangString("update_now"));
		buttonDivider.setVisibility(View.VISIBLE);
		setNegativeText(getLangString("update_later"));
	}

	// 显示下载进度
	private void showDownloadProgress() {

		dialogState = STATE_DOWNLOADING;

		// Replaces the dialog content with the progress layout; a maximum of 100 matches the
		// percent values sent in arg1.
		ViewGroup layout = setDialogContent(R.layout.db_updating);
		setTitle(getLangString("update_downloading_tips"));
		downloadProgress = (FreeRockSpringProgressView) layout.findViewById(R.id.view_progress);
		downloadProgress.setBackgroundColor(getColorValue(R.color.list_item_bg_color));
		downloadProgress.setProgressColor(getColorValue(R.color.progress_bar_color));
		downloadProgress.setMax(100);
		downloadProgress.setProgress(0);
		TextView title = (TextView) layout.findViewById(R.id.view_title);
		title.setText(getLangString("completed"));
		percentageText = (TextView) layout.findViewById(R.id.view_percentage);

		positiveButton.setVisibility(View.GONE);
		setNegativeText(getLangString("cancel"));
	}

	private class UpdateCheckTask implements AVLUpdateCheckCallBack, Runnable {

		/**
		 * Attempts start at 1 and a null result retries while the count is below 3, giving three
		 * attempts: the first one plus two reruns 1 s apart.
		 */
		private int retryCount = 1;

		public UpdateCheckTask() {
		}

		@Override
		public void UpdateCheckStart() {
			AppLog.debug("--avl: UpdateCheckStart");
		}

		@Override
		public void UpdateCheckEnd(AVLCheckUpdate mAvlCheckUpdate) {
			if (cancelled) {
				return ;
			}
			AppLog.debug("--avl: UpdateCheckEnd");
			AntivirusSettings antivirusSettings = AntivirusSettings.getInstance();
			if (mAvlCheckUpdate != null) {
				// 病毒库更新检测
				AvlUpdateBean avlUpdateBean = new AvlUpdateBean();
				// The database counts as outdated if either the full update or the incremental
				// update is needed.
				avlUpdateBean.parse(mAvlCheckUpdate);
				// 是否需要“完全更新”／“增量更新”
				if (avlUpdateBean.fullUpdate.needUpdate || avlUpdateBean.incrementalUpdate.needUpdate) {
					// 需要更新
					antivirusSettings.setDbOutdated(true);
					if (handler != null) {
						handler.sendEmptyMessage(MSG_DB_EXPIRED);
					}
				} else {
					// 无需更新
					antivirusSettings.setDbOutdated(false);
					if (handler != null) {
						handler.sendEmptyMessage(MSG_UP_TO_DATE);
					}
				}
				antivirusSettings.setLastCheckTime(System.currentTimeMillis());
			} else {
				// 失败重试
				if (retryCount < 3) {
					retryCount++;
					// Posting this task again reruns run(), which calls CheckUpdate again.
					handler.postDelayed(this, 1000l);
				} else {
					// After the third failure, the stored outdated flag decides which message is
					// sent.
					antivirusSettings.setLastCheckTime(System.currentTimeMillis());
					if (antivirusSettings.isDbOutdated()) {
						if (handler != null) {
							handler.sendEmptyMessage(MSG_DB_EXPIRED);
						}
					} else {
						// 重试失败，推迟12小时
						long time = antivirusSettings.getDbUpdateTime();
						if (time > 0) {
							// Moves the stored update time 43200000 ms (12 hours) later, but only
							// when one is set; T becomes T + 12 h.
							antivirusSettings.setDbUpdateTime(time + 43200000L);
						}
						if (handler != null) {
							handler.sendEmptyMessage(MSG_UP_TO_DATE);
						}
					}
				}
			}

		}

		@Override
		public void run() {
			AppLog.debug("--avl: AVLEngine.CheckUpdate task is run");
			if (NetworkUtils.isNetworkAvailable()) {
				// A nonzero return goes through the same retry path as a null check result.
				int result = AVLEngine.CheckUpdate(this);
				AppLog.debug("--avl: AVLEngine.CheckUpdate result: " + result);
				if (result != 0) {
					UpdateCheckEnd(null);
				}
			} else {
				AppLog.debug("--avl: " + "!isNetworkAvailable()");
				if (handler != null) {
					// Without a network there is no retry: the message shows a toast and closes.
					handler.sendEmptyMessage(MSG_NETWORK_UNAVAILABLE);
				}
			}
		}
	}

	private class UpdateTask implements AVLUpdateCallback, Runnable {

		private int retryCount = 1;

		@Override
		public void UpdateStart() {
			AppLog.debug("--avl DOwnloadTask: UpdateStart");
		}

		@Override
		public void UpdateEnd(int result) {
			if (cancelled) {
				return ;
			}
			AppLog.debug("---UpdateEnd ,Size:" + result);
			AntivirusSettings antivirusSettings = AntivirusSettings.getInstance();
			// Any result that is not negative counts as success; a negative one goes to the retry
			// path.
			if (result >= 0) {
				// 更新成功
				antivirusSettings.setDbOutdated(false);
				antivirusSettings.setDbUpdateTime(System.currentTimeMillis());
				// 完成更新
				if (handler != null) {
					handler.sendEmptyMessage(MSG_UPDATE_FINISH);
				}
				antivirusSettings.setLastCheckTime(System.currentTimeMillis());
			} else {
				if (retryCount < 3) {
					retryCount++;
					// 重试
					if (handler != null) {
						handler.postDelayed(this, 1000l);
					}
				} else {
					// After three failed updates, the bar is set to 100, the outdated flag is
					// cleared and the update time is moved 86400000 ms (24 hours) later. It then
					// sends the same finish message as a success.
					UpdateProgress(100);
					// 重试失败，推迟24小时
					antivirusSettings.setDbOutdated(false);
					long time = antivirusSettings.getDbUpdateTime();
					if (time > 0) {
						antivirusSettings.setDbUpdateTime(time + 86400000L);
					}
					if (handler != null) {
						handler.sendEmptyMessage(MSG_UPDATE_FINISH);
					}
					antivirusSettings.setLastCheckTime(System.currentTimeMillis());
				}
			}
		}

		@Override
		public void UpdateProgress(int progress) {
			float p = progress;
			if (handler != null) {
				// The progress goes to the handler in arg1 as an int, so onHandleMessage updates
				// the views on the handler's thread.
				handler.obtainMessage(MSG_UPDATE_PROGRESS, (int) p, 0).sendToTarget();
			}
		}

		@Override
		public void run() {
			AppLog.debug("--avl DOwnloadTask: Update run");
			// 病毒库更新，升级前判断是否有网络
			if (NetworkUtils.isNetworkAvailable()) {
				if (AVLEngine.Update(this) != 0) {
					// If the engine refuses to start, it is treated as a failed end, and that
					// counts toward the three attempts.
					UpdateEnd(-1);
				}
			} else {
				AppLog.debug("--avl DOwnloadTask: " + "!isNetworkAvailable()");
				if (handler != null) {
					handler.sendEmptyMessage(MSG_NETWORK_UNAVAILABLE);
				}
			}
		}
	}

}
