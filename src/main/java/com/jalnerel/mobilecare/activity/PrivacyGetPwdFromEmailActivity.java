/*
 * Shows the decrypted recovery email bound to the PasswordInfo passed as extra "param1", with
 * cancel and OK buttons. OK starts GetPwdEmailTask, which reports back through showResultDialog.
 * The record from the extra must be present and hold an encrypted email in mDef4, because onCreate
 * decrypts it straight away.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomAlertDialog;
import com.jalnerel.mobilecare.helper.FileCipher;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.PasswordInfo;

/**
 * 
 * 邮箱找回密码
 */
public class PrivacyGetPwdFromEmailActivity extends BaseActivity {
	private TextView emailText;
	/**
	 * The record whose bound email is displayed; it is set once in onCreate from the intent.
	 */
	PasswordInfo passwordInfo;

	public static Intent createIntent(Context context, PasswordInfo passwordInfo) {
		Intent intent = new Intent(context, PrivacyGetPwdFromEmailActivity.class);
		intent.putExtra("param1", passwordInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.activity_privacy_get_pwd_from_email);
		// Must run before the FileCipher.decrypt call below.
		CryptoApi.init();
		Intent intent = getIntent();
		passwordInfo = (PasswordInfo) intent.getSerializableExtra("param1");
		((TextView) findViewById(R.id.tv_bind_tip)).setText(getLocalizedString("privacy_pwd_email_getback_tip"));
		// 重置密码提示文字
		((TextView) findViewById(R.id.tv_reset_note)).setText(getLocalizedString("privacy_email_reset_pwd_note"));
		emailText = findViewById(R.id.tv_target_email);
		// No null check is made here: the screen depends on the caller always passing a
		// PasswordInfo.
		emailText.setText(FileCipher.decryptString(passwordInfo.mDef4));
		((Button) findClickable(R.id.btn_cancel)).setText(getLocalizedString("cancel"));
		((Button) findClickable(R.id.btn_ok)).setText(getLocalizedString("ok"));
	}

	@Override
	protected Object getPageKey() {
		return getLocalizedString("reset_assword");
	}

	@Override
	protected void viewOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_ok:
			resetPassword();
			break;
		}
	}

	private void resetPassword() {
		// The reset runs in GetPwdEmailTask; Void arguments can only be null and carry no data.
		new GetPwdEmailTask(this).execute(new Void[] { null, null });
	}

	/**
	 * GetPwdEmailTask's result. The screen closes only after a successful send; on failure the
	 * dialog just closes, so the user can try again.
	 */
	void showResultDialog(String message, boolean success) {
		CustomAlertDialog dialog = new CustomAlertDialog(this);
		dialog.setMessage(message);
		// The success flag is handed to the listener, which decides what happens when the dialog
		// is dismissed.
		dialog.setPositiveButton(getLocalizedString("ok"), new GetPwdDialogListener(this, success));
		dialog.show();
	}

}
