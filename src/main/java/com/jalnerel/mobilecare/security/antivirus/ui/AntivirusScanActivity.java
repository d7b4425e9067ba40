/*
 * Runs one antivirus scan on screen and closes when it ends. After the radar icon is laid out,
 * startScan resets the stored scan state, starts a spinning radar, starts a one-second timer and
 * launches an AntivirusScanner with the inner listener. Listener callbacks update the scanned and
 * threat counts, a clip-drawable progress bar and the text naming the current item. When the scan
 * finishes or stops, the duration, count and threats are saved to AntivirusSettings and the weekly
 * report, and the activity closes. The cancel button and the back key both ask for confirmation
 * before stopping the scanner.
 */
package com.jalnerel.mobilecare.security.antivirus.ui;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.engine.AVLScanListener;
import com.cyroza.engine.AVLUI;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.framework.customview.AlertDialogView;
import com.jalnerel.mobilecare.framework.customview.lollipop.Dialog;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.util.AppLog;
import com.jalnerel.mobilecare.framework.util.DateFormatter;
import com.jalnerel.mobilecare.util.ViewUtils;
import com.jalnerel.mobilecare.security.antivirus.AntivirusSettings;
import com.jalnerel.mobilecare.security.antivirus.AntivirusScanner;
import com.jalnerel.mobilecare.weeklyreport.WeeklyReportManager;

/**
 * 手机杀毒
 */
public class AntivirusScanActivity extends BaseActivity {

	/**
	 * Intent extra read as an int in initData; when it is absent the value is 0, which is passed
	 * unchanged to AntivirusScanner.
	 */
	public static final String SCAN_TYPE_KEY = "scan_type";

	/**
	 * 界面控件
	 */
	private TextView scanningText, elapsedTimeText, scannedItemsText;
	private ImageView radarIcon;
	/**
	 * Its background is cast to ClipDrawable in startScan, so the layout must give this view a
	 * clip drawable as background.
	 */
	private View progressView;

	private int scanType;

	/**
	 * 扫描用时
	 */
	private int elapsedSeconds;

	/**
	 * 扫描总数
	 */
	private int totalCount;

	/**
	 * 扫描个数
	 */
	private int scannedCount;

	/**
	 * 检测到威胁的包个数
	 */
	private int scannedThreatCount;

	/**
	 * 布局背景，用于设置进度条
	 */
	private ClipDrawable progressDrawable;

	/**
	 * Created in startScan, which runs only after layout; onDestroy checks it for null because it
	 * may not exist yet.
	 */
	private AntivirusScanner scanner;

	@Override
	protected void initData() {
		super.initData();

		Intent intent = getIntent();
		if (intent != null) {
			scanType = intent.getIntExtra(SCAN_TYPE_KEY, 0);
		} else {
			scanType = 0;
		}

		AntivirusSettings antivirusSettings = AntivirusSettings.getInstance();
		// Opening the scan screen turns the reminder back on if it was off, with its reminder time
		// set to 0.
		antivirusSettings.refreshReminder();
		if (!antivirusSettings.isReminderEnabled()) {
			antivirusSettings.setReminderEnabled(true);
			antivirusSettings.setReminderTime(0L);
		}
	}

	@Override
	protected Object getActivityTitle() {
		return getLangString("anti_virus");
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		setContentLayout(R.layout.anti_virus_scan_layout);

		ImageView bgImg = (ImageView) findViewById(R.id.icon_bg);
		bgImg.setImageBitmap(getBitmap(R.mipmap.radar));

		radarIcon = (ImageView) findViewById(R.id.icon);
		radarIcon.setImageBitmap(getBitmap(R.mipmap.radargreen));

		scanningText = (TextView) findViewById(R.id.scanning);
		elapsedTimeText = (TextView) findViewById(R.id.elapsed_time);
		scannedItemsText = (TextView) findViewById(R.id.scanned_items);
		progressView = (View) findViewById(R.id.progressView);

		Button button = (Button) findView(R.id.button);
		button.setText(getLangString("cancel"));

		scanningText.setText(getLangString("init_scan"));
		elapsedTimeText.setText(formatLangString("elapsed_time", new Object[]{"00:00:00"}));
		scannedItemsText.setText(formatLangString("scanned_items", new Object[]{"0"}));

		AVLUI.setAvlActionbarAlpha(false);
		AVLUI.setAvlExtTitleLayoutShow(false);

		// Defers startScan until radarIcon has been laid out, so the animation, the timer and the
		// scanner all start after initView has bound every view above.
		ViewUtils.runAfterLayout(radarIcon, new Runnable() {
			@Override
			public void run() {
				startScan();
			}
		});
	}

	/**
	 * Reschedules itself: each run adds one second, shows it through DateFormatter.formatSeconds
	 * and posts itself again 1 s later. It keeps running until onDestroy removes it; after 65 runs
	 * elapsedSeconds is 65.
	 */
	private Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			elapsedSeconds++;
			elapsedTimeText.setText(formatLangString("elapsed_time", new Object[]{DateFormatter.formatSeconds(elapsedSeconds)}));
			elapsedTimeText.postDelayed(this, 1000L);
		}
	};

	/**
	 * 启动病毒扫描
	 */
	private void startScan() {
		AppLog.debug("--扫描开始");
		// Turns the icon from 0 to 358.2 degrees around its own centre every 2 s, at a steady
		// speed, without end.
		RotateAnimation animation = new RotateAnimation(0.0f, 358.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(2000);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		radarIcon.startAnimation(animation);

		// Persisted results are cleared and the scan time is stamped before scanning, so a scan
		// that is cut short still leaves current values behind.
		AntivirusSettings antivirusSettings = AntivirusSettings.getInstance();
		antivirusSettings.updateLastScanTime();
		antivirusSettings.resetScanResult();
		antivirusSettings.setLastRemindTime(0L);

		// totalCount is not reset here; ScanCount sets it, and until then the progress stays at 0.
		elapsedSeconds = 0;
		scannedCount = 0;
		scannedThreatCount = 0;

		progressDrawable = (ClipDrawable) progressView.getBackground();

		scanningText.setText(getLangString("init_scan"));
		// The first tick comes after 1 s, so the "00:00:00" set in initView stays visible for the
		// first second.
		elapsedTimeText.postDelayed(timerTask, 1000L);

		scanner = new AntivirusScanner(scanType, new ScanListener());
		scanner.start();
	}

	/**
	 * 结束扫描，保存结果
	 */
	private void saveScanResult() {
		AntivirusSettings antivirusSettings = AntivirusSettings.getInstance();
		// Stores the duration as the formatted string, not as seconds, along with the count of
		// items scanned so far.
		antivirusSettings.setLastScanDuration(DateFormatter.formatSeconds(elapsedSeconds));
		antivirusSettings.setLastScanCount(scannedCount);
		antivirusSettings.markScanFinished();
		antivirusSettings.save();

		// Threats found in this scan are added to the weekly report's running total.
		WeeklyReportManager.getInstance(getApplicationContext()).addThreatCount(scannedThreatCount);
	}

	/**
	 * 扫描结束，关闭Activity
	 */
	public void finishActivity() {
		// Returns early if finish was already requested, for example from the exit dialog or from
		// an earlier callback.
		if (isFinishing()) {
			return;
		}
		finish();
	}

	/**
	 * Every callback that touches views or saves results returns at once when the activity is
	 * finishing.
	 */
	private class ScanListener implements AVLScanListener {

		@Override
		public void ScanCount(int count) {
			if (isFinishing()) {
				return;
			}
			AppLog.debugWithTag("you", "--count:" + count);
			// This total is the denominator of the progress bar in ScanSingleEnd.
			totalCount = count;
		}

		@Override
		public void ScanFinished() {
			if (isFinishing()) {
				return;
			}
			AppLog.debugWithTag("you", "--ScanFinished");
			saveScanResult();
			finishActivity();
		}

		@Override
		public void ScanSingleEnd(int vType, String malName, String pkgName, String extra) {
			if (isFinishing()) {
				return;
			}
			// 访问到此处，说明是一个应用或文件扫描完成
			if (vType != 0) {
				// Any nonzero vType counts as one threat.
				scannedThreatCount++;
			}
			AppLog.debugWithTag("you", "--scan " + vType + " &  " + malName + " :" + pkgName + " end ");

			scannedCount++;

			// Converts the whole-number percent done into a ClipDrawable level from 0 to 10000.
			// For example, 37 of 120 gives 3700/120 = 30, then 3000, which shows 30% of the bar.
			// The percent is cut down by integer division, so the level moves in steps of 100.
			int currentProgress = totalCount <= 0 ? 0 : ((scannedCount * 100) / totalCount) * 100;
			progressDrawable.setLevel(currentProgress);

			scannedItemsText.setText(formatLangString("scanned_items", new Object[]{String.valueOf(scannedCount)}));
		}

		@Override
		public void ScanSingleIng(String pkgName, String malName, String apkSrcDir) {
			if (isFinishing()) {
				return;
			}
			// 访问到此处，说明一个应用程序/文件扫描已经开始
			if (pkgName == null) {
				// A null package name means a file is being scanned, so its path is shown in place
				// of the package.
				AppLog.debugWithTag("you", "--path:" + apkSrcDir);
				scanningText.setText(formatLangString("scanning", new Object[]{apkSrcDir}));
			} else {
				AppLog.debugWithTag("you", "--pkgName:" + pkgName);
				scanningText.setText(formatLangString("scanning", new Object[]{pkgName}));
			}
		}

		@Override
		public void ScanStart() {
			AppLog.debugWithTag("you", "ScanStart ++++++++++++++++");
		}

		@Override
		public void ScanStop() {
			if (isFinishing()) {
				return;
			}
			AppLog.debugWithTag("you", "--ScanStop");
			// A stopped scan saves its results the same way as a finished one, so a partial count
			// is recorded.
			saveScanResult();
			finishActivity();
		}

		@Override
		public void onCrash() {
			// The crash is logged to antivirus.log before the finishing check, but no results are
			// saved.
			AppLog.writeFile("AntivirusScanActivity --> onCrash", AppLog.getLogFile("antivirus.log", true));
			if (isFinishing()) {
				return;
			}
			finishActivity();
		}

	}

	@Override
	protected void viewOnClick(View v) {
		switch (v.getId()) {
			case R.id.button: {
				// The cancel button uses the same confirmation dialog as the back key.
				onBackPressed();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		Dialog dialog = new Dialog(this);
		dialog.setMessageText(getLangString("antivirus_scan_exit_tips"));
		dialog.setPositiveButton(getLangString("yes"), new AlertDialogView.ButtonClickListener() {
			@Override
			public void onClick(Button button) {
				// "Yes" stops the scanner and then finishes. "No" only closes the dialog, and the
				// scan goes on.
				scanner.stop();
				finish();
			}
		});
		dialog.setNegativeButton(getLangString("no"), null);
		dialog.showDialog();
	}

	@Override
	protected void onDestroy() {
		if (scanner != null) {
			// Clearing the listener first stops scanner callbacks from reaching this activity
			// while it is destroyed.
			scanner.setScanListener(null);
			scanner.stop();
			scanner = null;
		}
		// Removes any pending tick before the reference is cleared, so the timer stops
		// rescheduling itself.
		elapsedTimeText.removeCallbacks(timerTask);
		timerTask = null;
		super.onDestroy();
	}

}
