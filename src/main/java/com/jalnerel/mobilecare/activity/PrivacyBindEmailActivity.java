/*
 * Lets the user set the recovery email kept, encrypted, in the password row of PrivacyLockerStore.
 * The PasswordInfo comes from extra "param1"; when it is missing, password verification is
 * launched first and the record is taken from its result. The field is prefilled with the
 * decrypted stored email or a fallback address. OK validates the input, writes it encrypted to
 * column df4, and returns the updated PasswordInfo with RESULT_OK. When returnToLocker is set,
 * finishing also reopens the locker screen.
 */
package com.jalnerel.mobilecare.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.storage.AntiTheftPassStore;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.helper.FileCipher;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.AntiTheftPass;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.util.AccountUtil;
import com.jalnerel.mobilecare.util.EmailUtil;

/**
 * 绑定邮件页
 *
 */
public class PrivacyBindEmailActivity extends PrivacyPasswordVerifyActivity {
	/**
	 * Request code for the verification screen; onActivityResult handles only this code.
	 */
	private final int pwdRequestCode = 1;
	private EditText emailInput;
	PasswordInfo passwordInfo;
	private boolean returnToLocker;

	public static Intent createIntent(Context context, PasswordInfo passwordInfo, boolean returnToLocker) {
		Intent intent = new Intent(context, PrivacyBindEmailActivity.class);
		intent.putExtra("param1", passwordInfo);
		intent.putExtra("param2", returnToLocker);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		// Must run before any FileCipher call below.
		CryptoApi.init();
		Intent intent = getIntent();
		passwordInfo = (PasswordInfo) intent.getSerializableExtra("param1");
		returnToLocker = intent.getBooleanExtra("param2", false);
		initLayout(R.layout.activity_privacy_bind_email);
		((TextView) findViewById(R.id.tv_bind_tip)).setText(getLocalizedString("set_privacy_password_email_tip"));
		((TextView) findViewById(R.id.tv_email)).setText(getLocalizedString("email"));
		((TextView) findViewById(R.id.tv_email_note))
				.setText(getLocalizedString("set_privacy_password_email_note"));
		emailInput = findViewById(R.id.et_email);
		// Without a record there is nothing to bind to, so verification runs first and the field
		// stays empty until onActivityResult fills it.
		if (passwordInfo == null) {
			startActivityForResult(PrivacyPasswordActivity.intentForVerify(this), pwdRequestCode);
		}
		((Button) findClickable(R.id.btn_cancel)).setText(getLocalizedString("cancel"));
		((Button) findClickable(R.id.btn_ok)).setText(getLocalizedString("ok"));
		if (passwordInfo != null) {
			if (!TextUtils.isEmpty(passwordInfo.mDef4)) {
				emailInput.setText(FileCipher.decryptString(passwordInfo.mDef4));
			} else {
				emailInput.setText(getDefaultEmail());
			}
		}
		// Puts the cursor after any prefilled text, or at position 0 when the field is empty.
		emailInput.setSelection(emailInput.getText().length());
	}

	/**
	 * Later non-empty sources override earlier ones, so the anti-theft email wins over the
	 * account-preferences email, which wins over the AccountUtil account email.
	 */
	private String getDefaultEmail() {
		String ret = AccountUtil.getAccountEmail();
		String email = AccountPreferences.getInstance().getEmail();
		if (email != null && !email.equals("")) {
			ret = email;
		}
		AntiTheftPass antiTheftPass = AntiTheftPassStore.getInstance(this).getPass();
		if (antiTheftPass != null) {
			email = FileCipher.decryptString(antiTheftPass.getEmail());
			if (email != null && !email.equals("")) {
				ret = email;
			}
		}
		return ret;
	}

	@Override
	protected boolean shouldLockOnScreenOff() {
		// When returning to the locker, the screen does not lock when the display turns off.
		return !returnToLocker;
	}

	@Override
	protected Object getPageKey() {
		return getLocalizedString("set_privacy_password_email_title");
	}

	@Override
	protected void viewOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			onBackPressed();
			break;
		case R.id.btn_ok:
			String inputEmail = emailInput.getText().toString();
			if (TextUtils.isEmpty(inputEmail)) {
				showToast(getLocalizedString("password_email_isnot_null"));
			} else if (!EmailUtil.isValidEmail(inputEmail)) {
				showToast(getLocalizedString("email_invalid_str"));
			} else {
				if (bindEmail(inputEmail)) {
					showToast(getLocalizedString("password_email_bind_success"));
					Intent intent = new Intent();
					intent.putExtra("param1", passwordInfo);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showToast(getLocalizedString("password_email_bind_error"));
				}
			}
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (returnToLocker) {
			// Runs after every finish, including cancel and failed verification, so the locker is
			// reopened however this page closes.
			startActivity(PrivacyLockerActivity.createIntentWithFlags(this, passwordInfo, true, true));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == pwdRequestCode) {
			if (resultCode == RESULT_OK) {
				// The verification result carries the record under "param2", unlike the "param1"
				// key used when this screen is started.
				passwordInfo = (PasswordInfo) data.getSerializableExtra("param2");
				if (!TextUtils.isEmpty(passwordInfo.mDef4)) {
					emailInput.setText(FileCipher.decryptString(passwordInfo.mDef4));
				} else {
					// Here the only fallback is the AccountUtil email, not the fuller lookup in
					// getDefaultEmail.
					emailInput.setText(AccountUtil.getAccountEmail());
				}
			} else {
				finish();
			}
		}
	}

	/**
	 * Needs a non-null passwordInfo; mDef4 changes only when the store reports the row updated, so
	 * the in-memory record matches what was saved.
	 */
	boolean bindEmail(String email) {
		boolean success = false;
		if (!TextUtils.isEmpty(email)) {
			String encrypted = FileCipher.encryptString(email);
			ContentValues values = new ContentValues();
			values.put("df4", encrypted);
			if (PrivacyLockerStore.getInstance().updatePasswordRow(values, passwordInfo.mId)) {
				passwordInfo.mDef4 = encrypted;
				success = true;
			}
		}
		return success;
	}

}
