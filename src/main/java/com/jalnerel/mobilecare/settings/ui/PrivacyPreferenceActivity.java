/*
 * Shows the privacy-locker settings with rows to change the protection question, change the
 * password and bind an email, or a tip when no password record exists. onCreate loads PasswordInfo
 * from PrivacyLockerDao, and RefreshViews picks which rows are visible and which label the
 * question row gets. handleVerifyResult, a PrivacyDbInitHelper callback, applies a verification
 * result on the UI thread and reloads the record. Clicks open the matching privacy pages and pass
 * the loaded record only when the starting intent carried a true param1. finish reports pwdchanged
 * with RESULT_OK once the change-password page has been opened.
 */
package com.jalnerel.mobilecare.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.RippleRelativeLayout;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.framework.ui.BaseActivity;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.slidemenu.pl.activity.PrivacyBindEmailActivity;
import com.jalnerel.mobilecare.slidemenu.pl.activity.PrivacyPasswordActivity;
import com.jalnerel.mobilecare.slidemenu.pl.activity.PrivacyPasswordProtectionActivity;
import com.jalnerel.mobilecare.slidemenu.pl.dao.PrivacyLockerDao;
import com.jalnerel.mobilecare.slidemenu.pl.helper.PrivacyDbInitHelper;
import com.jalnerel.mobilecare.slidemenu.pl.model.PasswordInfo;

/**
 * 设置-隐私保险箱
 * 
 */
public class PrivacyPreferenceActivity extends BaseActivity implements
		PrivacyDbInitHelper.InitCallback {

	private RippleRelativeLayout protectionLayout;
	private RippleRelativeLayout changePasswordLayout;
	private RippleRelativeLayout bindEmailLayout;
	private TextView problemText, noPrivacyTip;
	/**
	 * Set when the change-password page is opened, not when a new password is confirmed.
	 */
	private boolean passwordChanged;
	private LoadingDialog loadingDialog;
	/**
	 * Distinct request codes let onActivityResult tell the question page's result from the email
	 * page's result.
	 */
	private final int RESET_PROBLEM_REQUEST_CODE = 1;
	private final int BIND_EMAIL_REQUEST_CODE = 2;
	/**
	 * Null when no record exists or the query failed; RefreshViews shows the no-privacy tip in
	 * that case.
	 */
	private PasswordInfo passwordInfo;
	/**
	 * Read from the starting intent; it decides whether the loaded record is passed on to the
	 * child pages.
	 */
	private boolean hasPasswordExtra = false;

	@Override
	protected Object getPageTitle() {
		return getLocalString("setting_category_privacy");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == RESET_PROBLEM_REQUEST_CODE) {
				// 修改问题
				problemText.setText(getLocalString("setting_privacy_reset_problem"));
			} else if (requestCode == BIND_EMAIL_REQUEST_CODE) {
				// Replaces the record with the one the email page returns under param1; the
				// visible rows are not refreshed here.
				passwordInfo = (PasswordInfo) data
						.getSerializableExtra("param1");
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.T3);

		// 修改保护问题
		protectionLayout = (RippleRelativeLayout) findClickableView(R.id.Tc);
		protectionLayout.setRippleColor(getColorValue(R.color.H));
		problemText = (TextView) findViewById(R.id.Il);

		noPrivacyTip = (TextView) findViewById(R.id.Qp);
		noPrivacyTip.setText(getLocalString("not_have_privacy_tip"));

		// 修改密码
		changePasswordLayout = (RippleRelativeLayout) findClickableView(R.id.Rc);
		changePasswordLayout.setRippleColor(getColorValue(R.color.H));
		TextView tv = (TextView) findViewById(R.id.Gl);
		tv.setText(getLocalString("privacy_reset_password"));

		// 绑定邮箱
		bindEmailLayout = (RippleRelativeLayout) findClickableView(R.id.Bc);
		bindEmailLayout.setRippleColor(getColorValue(R.color.H));
		tv = (TextView) findViewById(R.id.Al);
		tv.setText(getLocalString("privacy_bind_email"));
		// Read before the record loads, so the click handlers know whether to pass it on.
		hasPasswordExtra = getIntent().getBooleanExtra("param1", false);
		// 查询密码信息
		passwordInfo = loadPasswordInfo();
		RefreshViews();
		// Cleared after setup so only a later change-password click sets it.
		passwordChanged = false;
	}
	
	/**
	 * Any exception from the query is logged to privacy_locker.log and shown in an error dialog,
	 * and null is returned, so the page falls back to the no-data layout.
	 */
	private PasswordInfo loadPasswordInfo() {
		PasswordInfo pInfo = null;
		try {
			pInfo = PrivacyLockerDao.getInstance().queryPasswordInfo();
		} catch (Exception e) {
			DebugLog.writeLog("query privacy password error:\r\n"
					+ DebugLog.getExceptionText(e),
					DebugLog.getLogFile("privacy_locker.log", false));
			showMessageDialog(null, getLocalString("privacy_load_data_error"), true);
		}
		return pInfo;

	}

	/**
	 * 刷新界面布局
	 */
	private void RefreshViews() {
		// With no record all three rows are hidden; the other branch shows the question and
		// password rows and leaves the email row's visibility as it was.
		if (passwordInfo == null) {
			noPrivacyTip.setVisibility(View.VISIBLE);
			protectionLayout.setVisibility(View.GONE);
			changePasswordLayout.setVisibility(View.GONE);
			bindEmailLayout.setVisibility(View.GONE);
		} else {
			noPrivacyTip.setVisibility(View.GONE);
			protectionLayout.setVisibility(View.VISIBLE);
			changePasswordLayout.setVisibility(View.VISIBLE);
		}

		// The question row reads "reset" when mB is set on the record and "add" otherwise,
		// including when there is no record.
		if (passwordInfo != null && passwordInfo.mB != null) {
			// 重置密码保护问题
			problemText.setText(getLocalString("setting_privacy_reset_problem"));
		} else {
			// 需要设置密码保护问题
			problemText.setText(getLocalString("setting_privacy_add_problem"));
		}
	}

	@Override
	protected void viewOnClick(View view) {
		int id = view.getId();
		if (id == R.id.Tc) {
			// 修改保护问题
			Intent intent = new Intent(this,
					PrivacyPasswordProtectionActivity.class);
			// The record is passed only when the starting intent carried a true param1.
			if (hasPasswordExtra) {
				intent.putExtra("param2", passwordInfo);
			}
			startActivityForResult(intent, RESET_PROBLEM_REQUEST_CODE);
		} else if (id == R.id.Rc) {
			// 修改密码
			passwordChanged = true;
			Intent intent = PrivacyPasswordActivity
					.createIntentWithInfo(this,
							hasPasswordExtra ? passwordInfo : null);
			startActivity(intent);
		} else if (id == R.id.Bc) {
			// 绑定邮箱
			Intent intent = PrivacyBindEmailActivity.createIntent(
					this, hasPasswordExtra ? passwordInfo : null, false);
			startActivityForResult(intent, BIND_EMAIL_REQUEST_CODE);
		}

	}

	@Override
	public void showLoadingDialog() {
		// Called by the init helper; the dialog must exist before handleVerifyResult dismisses it.
		loadingDialog = new LoadingDialog(this, getLocalString("privacy_db_init_tips"));
		loadingDialog.show();
	}

	@Override
	public void handleVerifyResult(final PrivacyDbInitHelper.VerifyResult verifyResult) {
		// The callback may arrive off the main thread, so the dialog and view work is posted to
		// the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingDialog.dismiss();
				PrivacyLockerDao pDao = PrivacyLockerDao.getInstance();
				// When the DAO accepts the result, the record is reloaded and the rows redrawn;
				// otherwise the load-error dialog is shown.
				if (pDao.applyVerifyResult(verifyResult)) {
					passwordInfo = loadPasswordInfo();
					RefreshViews();
				} else {
					showMessageDialog(null,
							getLocalString("privacy_load_data_error"),
							true);
				}
			}
		});
	}

	@Override
	public void finish() {
		// Without the flag no result is set here, so the caller gets whatever was set before, by
		// default RESULT_CANCELED.
		if (passwordChanged) {
			Intent intent = new Intent();
			intent.putExtra("pwdchanged", true);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}
}
