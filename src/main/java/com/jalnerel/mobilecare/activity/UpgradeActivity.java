/*
 * Shows a dialog-style update prompt, either from update results passed in the launching intent or
 * from a manual check run on a background thread. screenState records which screen is showing, and
 * onPositiveClick, onNegativeClick and the back key each choose their action from it. Background
 * work reports through handleMessage by msg.what codes. The check result is read from hasAppUpdate
 * and tipLines when MSG_CHECK_DONE arrives. The app-update path ends by opening an in-app download
 * or a browser URL, and the database path shows a progress screen that onDestroy can cancel.
 */
package com.jalnerel.mobilecare.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.AppConfig;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.SystemSettingsHelper;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.update.UpdateManager2;
import com.jalnerel.mobilecare.customview.FreeRockSpringProgressView;
import com.jalnerel.mobilecare.util.BrowserUtil;
import com.jalnerel.mobilecare.util.StringUtil;

public class UpgradeActivity extends BaseDialogActivity {
	public static final String EXTRA_UPDATE_TIP = "update_tip";
	public static final String EXTRA_IS_UPDATE_URL = "is_update_url";
	public static final String EXTRA_UPDATE_DOWNLOAD_URL = "update_download_url";
	public static final String EXTRA_UPDATE_APP_MD5 = "update_APP_MD5";
	public static final String EXTRA_UPDATE_APP = "update_app";
	public static final String EXTRA_UPDATE_DB = "update_db";
	public static final String EXTRA_UPDATE_TYPE_APP = "update_type_app";
	public static final String EXTRA_UPDATE_TYPE_DB = "update_type_db";
	public static final String EXTRA_IS_PAYMENT_GUARD_DB = "is_payment_guard_db";

	/**
	 * Besides keys, "force" and "option" are the only accepted values of the EXTRA_APP_UPDATE_TYPE
	 * extra; onCreate finishes when updateType is anything else.
	 */
	public static final String EXTRA_FORCE = "force";
	public static final String EXTRA_OPTION = "option";
	public static final String EXTRA_IS_MANUAL_CHECK = "is_manual_check";
	public static final String EXTRA_APP_UPDATE_TYPE = "app_update_type";

	private FreeRockSpringProgressView progressView;
	private TextView progressText;
	private LoadingIndicator loadingDialog;

	/**
	 * Values 0 (checking) and 1 (message) are set as literals; 2 to 4 come from the STATE_
	 * constants, and onPositiveClick switches on all five raw numbers.
	 */
	private int screenState;
	private boolean isPaymentGuardDb;
	/**
	 * Set only by the back key; while true, dismissing an optional app update keeps the stored
	 * update info instead of clearing it.
	 */
	private boolean userCancelled;

	private UpgradeDownloadThread dbDownloadThread;

	boolean isAppUpdateType;
	boolean hasAppUpdate;
	boolean isDbUpdateType;
	boolean hasDbUpdate;
	String updateType;
	String updateUrl;
	String downloadUrl;
	String[] tipLines;

	String appMd5;

	UpdateManager2 downloader;

	private final int MSG_UP_TO_DATE = 0;
	private final int MSG_CHECK_DONE = 1;
	private final int MSG_NETWORK_ERROR = 2;
	private final int MSG_UPDATE_FAILED = 3;
	private final int MSG_DOWNLOAD_ERROR = 4;
	private final int MSG_PROGRESS = 5;
	private final int MSG_DB_FINISHED = 6;

	/**
	 * BUTTON_FORCE selects the app-update prompt (state 2) and BUTTON_OPTION the database prompt
	 * (state 3); whether the update is forced comes from updateType, not from these.
	 */
	private final int BUTTON_FORCE = 0;
	private final int BUTTON_OPTION = 1;

	private final int STATE_DB_UPDATE = 2;
	private final int STATE_APP_UPDATE = 3;
	private final int STATE_DOWNLOADING = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(1012);
			nm.cancel(1013);

			userCancelled = false;
			isAppUpdateType = intent.getBooleanExtra(EXTRA_UPDATE_TYPE_APP, false);
			isDbUpdateType = intent.getBooleanExtra(EXTRA_UPDATE_TYPE_DB, false);
			isPaymentGuardDb = intent.getBooleanExtra(EXTRA_IS_PAYMENT_GUARD_DB, false);

			boolean manualCheck = intent.getBooleanExtra(EXTRA_IS_MANUAL_CHECK, false);
			// A manual check ignores the update flags in the intent and waits for the background
			// check's messages.
			if (manualCheck) {
				startUpdateCheck();
			} else {
				hasAppUpdate = intent.getBooleanExtra(EXTRA_UPDATE_APP, false);
				hasDbUpdate = intent.getBooleanExtra(EXTRA_UPDATE_DB, false);
				// With nothing to update the activity closes without showing any screen.
				if (!hasAppUpdate && !hasDbUpdate) {
					finish();
				} else if (isAppUpdateType && hasAppUpdate) {
					String[] tips = intent.getStringArrayExtra(EXTRA_UPDATE_TIP);
					updateType = intent.getStringExtra(EXTRA_APP_UPDATE_TYPE);
					updateUrl = intent.getStringExtra(EXTRA_IS_UPDATE_URL);
					downloadUrl = intent.getStringExtra(EXTRA_UPDATE_DOWNLOAD_URL);
					appMd5 = intent.getStringExtra(EXTRA_UPDATE_APP_MD5);
					// downloadUrl and appMd5 may be absent here; openUpdateTarget then falls back
					// to the validated updateUrl.
					if (tips == null || tips.length == 0 || TextUtils.isEmpty(updateUrl)
							|| (!TextUtils.equals(updateType, EXTRA_FORCE) && !TextUtils.equals(updateType, EXTRA_OPTION))) {
						finish();
						return;
					}
					showUpdatePrompt(BUTTON_FORCE, tips);
				} else {
					showUpdatePrompt(BUTTON_OPTION, buildExpiredTips());
				}
			}
		}
	}

	private void startUpdateCheck() {
		showCheckingView();
		new UpgradeCheckThread(this).start();
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages arriving after finish() are dropped so views of a closing activity are not
		// touched.
		if (isFinishing()) {
			return;
		}
		switch (msg.what) {
		case MSG_UP_TO_DATE:
			dismissLoading();
			showToast(getLocalizedString("app_update_already_up_to_date"));
			finish();
			break;
		case MSG_CHECK_DONE:
			dismissLoading();
			if (hasAppUpdate) {
				showUpdatePrompt(BUTTON_FORCE, tipLines);
			} else {
				showUpdatePrompt(BUTTON_OPTION, buildExpiredTips());
			}
			break;
		case MSG_NETWORK_ERROR:
			dismissLoading();
			showToast(getLocalizedString("network_unavailable_desc"));
			finish();
			break;
		case MSG_UPDATE_FAILED:
			dismissLoading();
			showToast(getLocalizedString("app_update_failed"));
			finish();
			break;
		case MSG_PROGRESS:
			// Multiplying before dividing keeps integer precision: arg1 350 and arg2 1000 give
			// 35000 / 1000 = 35.
			int p = msg.arg1 * 100 / msg.arg2;
			progressView.setProgress(p);
			progressText.setText(p + "%");
			break;
		case MSG_DB_FINISHED:
			showToast(getLocalizedString("payment_guard_db_update_finish"));
			finish();
			break;
		}
	}

	private void showCheckingView() {
		screenState = 0;
		// The checking screen is transparent behind the loading indicator, and its only button is
		// a Cancel in the positive slot.
		setContentView(2130903173);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		loadingDialog = new LoadingIndicator(this);
		loadingDialog.show();
		negativeButton.setVisibility(View.GONE);
		setPositiveButton(getLocalizedString("cancel"));
	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.hide();
		}
	}

	private void showMessage(String msg) {
		// State 1 makes the OK button simply finish.
		screenState = 1;
		setContentView(2130903096);
		getWindow().setBackgroundDrawable(new ColorDrawable(getColor2(R.color.dialog_underlay)));

		initDialogViews();
		setCustomContentWithMargins(messageText);
		messageText.setText(msg);
		negativeButton.setVisibility(View.GONE);
		setPositiveButton(getLocalizedString("ok"));
	}

	private void showUpdatePrompt(int button, String[] tips) {
		setContentView(2130903096);
		getWindow().setBackgroundDrawable(new ColorDrawable(getColor2(R.color.dialog_underlay)));
		initDialogViews();

		screenState = (button == BUTTON_FORCE) ? STATE_DB_UPDATE : STATE_APP_UPDATE;

		if (screenState == STATE_DB_UPDATE) {
			setHeaderText(getLocalizedString("app_update_title"));
		}
		// Adding a view that already has a parent makes Android throw IllegalStateException, so it
		// is attached only when not already in place.
		if (messageText != customContainer.getChildAt(0)) {
			setCustomContentWithMargins(messageText);
		}

		if (tips.length == 1) {
			messageText.setGravity(Gravity.CENTER);
			messageText.setText(tips[0]);
		} else {
			// first two lines are headers, the rest is a numbered list
			StringBuilder sb = new StringBuilder();
			// Blank header lines are skipped and numbering starts at 1 from index 2, so {"Title",
			// "", "Fix A", "Fix B"} becomes "Title\n\n1. Fix A\n2. Fix B".
			for (int i = 0; i < tips.length; i++) {
				if (i == 0) {
					if (!StringUtil.isBlank(tips[i])) {
						sb.append(tips[i]).append("\n\n");
					}
				} else if (i == 1) {
					if (!StringUtil.isBlank(tips[i])) {
						sb.append(tips[i]).append("\n\n");
					}
				} else {
					if (i != 2) {
						sb.append("\n");
					}
					sb.append(i - 1).append(". ").append(tips[i]);
				}
			}
			messageText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			messageText.setText(sb.toString());
		}

		animatedLayout.setBackgroundResource(2130837828);

		// The negative button is always "update now"; onNegativeClick decides from screenState
		// whether it opens the app update or starts the database download.
		setNegativeButton(getLocalizedString("update_now"));

		if (screenState == STATE_DB_UPDATE) {
			// With a forced app update the only choices left are update-now and back, and back
			// still goes through finishUpdate(true).
			if (TextUtils.equals(updateType, EXTRA_FORCE)) {
				positiveButton.setVisibility(View.GONE);
			} else {
				positiveButton.setVisibility(View.VISIBLE);
				setPositiveButton(getLocalizedString("app_update_later"));
			}
		} else {
			positiveButton.setVisibility(View.VISIBLE);
			setPositiveButton(getLocalizedString("update_later"));
		}
	}

	private void showDownloadingView() {
		screenState = STATE_DOWNLOADING;
		setContentView(2130903096);
		getWindow().setBackgroundDrawable(new ColorDrawable(getColor2(R.color.dialog_underlay)));
		initDialogViews();

		ViewGroup downloadView = setCustomContentWithMargins(Integer.valueOf(2130903132));
		setTitle(getLocalizedString("update_downloading_tips"));

		// progressView and progressText are assigned only here, so MSG_PROGRESS is handled only
		// after this screen is shown.
		progressView = downloadView.findViewById(R.id.update_progress);
		progressView.setBackgroundColor(getColor2(R.color.progress_background));
		progressView.setProgressColor(getColor2(R.color.progress_color));

		progressView.setMax(100f);
		progressView.setProgress(0f);

		TextView percentLabel = downloadView.findViewById(R.id.update_percent_label);
		percentLabel.setText(getLocalizedString("completed"));
		progressText = downloadView.findViewById(R.id.percent);

		negativeButton.setVisibility(View.GONE);
		setPositiveButton(getLocalizedString("cancel"));
	}

	@Override
	protected void onPositiveClick() {
		// Also reached from the back key, after userCancelled is set.
		switch (screenState) {
		case 0:// checking
			dismissLoading();
			if (downloader != null) {
				downloader.cancel();
			}
			UpgradeActivity.this.finish();
			break;
		case 1:// message
			finish();
			break;
		case 2:// app update + db update
			// In state 2 a forced update opens the update target even from this button, rather
			// than dismissing.
			if (TextUtils.equals(updateType, EXTRA_FORCE)) {
				finishUpdate(true);
			} else {
				if (!userCancelled) {
					// Dismissing an optional app update by button clears the stored update info;
					// dismissing by back keeps it.
					AppConfig.getInstance().setUpdateInfo("");
				}
				// When the intent also marked a database update, the dialog moves on to the
				// database prompt, or to a "not needed" message when none is available.
				if (!isDbUpdateType) {
					finish();
				} else {
					if (hasDbUpdate) {
						showUpdatePrompt(BUTTON_OPTION, buildExpiredTips());
					} else {
						showMessage(getLocalizedString("virus_db_not_need_update"));
					}
				}
			}
			break;
		case 3:// db update
			finish();
			break;
		case 4:// downloading db
			// The database download thread itself is cancelled in onDestroy, which runs after this
			// finish.
			if (downloader != null) {
				downloader.cancel();
			}
			UpgradeActivity.this.finish();
			break;
		}
	}

	private String[] buildExpiredTips() {
		String warning = isPaymentGuardDb ? getLocalizedString("payment_guard_db_expired_tip") : getLocalizedString("payment_guard_db_expired_tip");
		return new String[] { warning };
	}

	@Override
	protected void onNegativeClick() {
		switch (screenState) {
		case STATE_DB_UPDATE:
			// Opens the app update; FORCE_UPDATE is broadcast only when updateType is "force".
			finishUpdate(TextUtils.equals(updateType, EXTRA_FORCE));
			break;
		case STATE_APP_UPDATE:
			startDbDownload();
			break;
		}
	}

	private void finishUpdate(boolean force) {
		openUpdateTarget();
		if (force) {
			MessageCenter.getInstance().sendMessage(MessageCenter.FORCE_UPDATE);
		}
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and treated as the positive button, so forced prompts can't be
		// dismissed without opening the update.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			userCancelled = true;
			onPositiveClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void startDbDownload() {
		showDownloadingView();
		dbDownloadThread = new UpgradeDownloadThread(this);
		dbDownloadThread.start();
	}

	private void openUpdateTarget() {
		// The in-app download is chosen only when both the download URL and its MD5 are present
		// and installs from outside the market are allowed; otherwise updateUrl opens in a
		// browser.
		if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(appMd5) && new SystemSettingsHelper().isInstallNonMarketAllowed()) {
			MessageCenter.getInstance().sendMessage(MessageCenter.DOWNLOAD_APP);
		} else {
			BrowserUtil.openUrl(updateUrl);
		}
	}

	@Override
	public void finish() {
		// Every exit path, including cancel, errors and up-to-date, reports RESULT_OK to the
		// caller.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Stops an in-progress database download whichever path closed the activity, then drops
		// the reference.
		if (dbDownloadThread != null) {
			dbDownloadThread.cancelDownload();
			dbDownloadThread = null;
		}
		super.onDestroy();
	}
}
