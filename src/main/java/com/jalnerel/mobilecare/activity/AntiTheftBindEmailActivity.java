/*
 * Collects and stores the email bound to the anti-theft password. onCreate pre-fills the field
 * from the first non-empty of five sources: the privacy locker's decrypted mDef4, the account
 * email, the device email, the decrypted email in the stored AntiTheftPass, then AntiTheftConfig's
 * bound email. OK validates the text and calls bindEmail, which saves it encrypted in
 * AntiTheftPass and, after a successful save, plain in AntiTheftConfig. The cancel button,
 * title-bar back and back key all go through a confirmation dialog before finishing.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomAlertDialog;
import com.jalnerel.mobilecare.config.AntiTheftConfig;
import com.jalnerel.mobilecare.helper.FileCipher;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.AntiTheftPass;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.storage.AntiTheftPassStore;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.util.AccountUtil;
import com.jalnerel.mobilecare.util.EmailUtil;

public class AntiTheftBindEmailActivity extends BaseActivity {
	private EditText emailField;
	private AntiTheftPass antiTheftPass;
	private AntiTheftPassStore passwordDao;
	AccountPreferences accountManager = AccountPreferences.getInstance();

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance in the task forward and closes the
     * activities above it instead of stacking another copy.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AntiTheftBindEmailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the keyboard stays hidden when the screen opens, even
		// though it contains the email field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		// Initialised before the FileCipher decrypt and encrypt calls made by this screen.
		CryptoApi.init();
		// Reuses the store if already set; bindEmail repeats the same lazy lookup.
		if (passwordDao == null) {
			passwordDao = AntiTheftPassStore.getInstance(this);
		}
		antiTheftPass = passwordDao.getPass();
		initLayout(R.layout.layout_set_privacy_email);
		((TextView) findViewById(R.id.tv_privacy_email_tip)).setText(getLocalizedString("set_privacy_password_email_tip"));
		((TextView) findViewById(R.id.txt_unpay)).setText(getLocalizedString("email"));
		((TextView) findViewById(R.id.tv_privacy_email_note)).setText(getLocalizedString("set_privacy_password_email_note"));
		emailField = findViewById(R.id.input_email);
		((Button) findClickable(R.id.btn_cancel)).setText(getLocalizedString("cancel"));
		((Button) findClickable(R.id.btn_ok)).setText(getLocalizedString("ok"));
		// 绑定邮箱
		String email = "";
		PasswordInfo info = null;
		// Any exception from the locker lookup is ignored, leaving info null so the later sources
		// are tried.
		try {
			info = PrivacyLockerStore.getInstance().getPasswordInfo();
		} catch (Exception e) {
		}
		if (info != null && !TextUtils.isEmpty(info.mDef4))
			email = FileCipher.decryptString(info.mDef4);

		if (TextUtils.isEmpty(email)) {
			email = accountManager.getEmail();
		}
		if (TextUtils.isEmpty(email)) {
			email = AccountUtil.getDeviceEmail();
		}
		// The stored pass email is encrypted, so it is decrypted before display; the step is
		// skipped when the stored value is empty.
		if (TextUtils.isEmpty(email) && antiTheftPass != null && !TextUtils.isEmpty(antiTheftPass.getEmail())) {
			email = FileCipher.decryptString(antiTheftPass.getEmail());
		}
		if(TextUtils.isEmpty(email)) {
			AntiTheftConfig config = new AntiTheftConfig();
			email = config.getBoundEmail();
		}
		emailField.setText(email);
	}

	@Override
	protected Object getPageKey() {
		return getLocalizedString("set_privacy_password_email_title");
	}

	@Override
	protected void viewOnClick(View v) {
		// OK checks for empty text first, then format, and only then binds; a failed save keeps
		// the screen open with an error toast.
		int id = v.getId();
		if (id == R.id.btn_cancel) {
			confirmCancelBind();
		} else if (id == R.id.btn_ok) {
			String email = emailField.getText().toString();
			if (TextUtils.isEmpty(email)) {
				showToast(getLocalizedString("password_email_isnot_null"));
			} else if (!EmailUtil.isValidEmail(email)) {
				showToast(getLocalizedString("email_invalid_str"));
			} else {
				boolean ret = bindEmail(email);
				if (ret) {
					showToast(getLocalizedString("password_email_bind_success"));
					finish();
				} else {
					showToast(getLocalizedString("password_email_bind_error"));
				}
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void goBack() {
		confirmCancelBind();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Super is skipped for the back key so its own handling does not run; the confirmation
		// dialog decides whether the screen finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmCancelBind();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * The cancel button, title back and back key all come here; only the dialog's OK finishes the
	 * screen, and its Cancel leaves everything as it was.
	 */
	private void confirmCancelBind() {
		CustomAlertDialog dialog = new CustomAlertDialog(this);
		dialog.setMessage(getLocalizedString("antitheft_cancel_bind_email_note"));
		dialog.setNegativeButton(getLocalizedString("cancel"), null);
		dialog.setPositiveButton(getLocalizedString("ok"), new CustomAlertDialog.OnClickListener() {
			@Override
			public void onClick(CustomAlertDialog customAlertDialog) {
				AntiTheftBindEmailActivity.this.finish();
			}
		});
		dialog.build();
		dialog.show();
	}

	/**
	 * Returns false for empty input without touching storage. The address is encrypted for
	 * AntiTheftPass, while AntiTheftConfig receives the plain text, and only after savePass
	 * returns true.
	 */
	boolean bindEmail(String email) {
		boolean result = false;

		if(!TextUtils.isEmpty(email)) {
			String encryptedEmail = FileCipher.encryptString(email);
			if (passwordDao == null) {
				passwordDao = AntiTheftPassStore.getInstance(this);
			}
			if (antiTheftPass == null) {
				antiTheftPass = passwordDao.getPass();
			}
			antiTheftPass.setEmail(encryptedEmail);
			result = passwordDao.savePass(antiTheftPass);

			if(result) {
				AntiTheftConfig config = new AntiTheftConfig();
				config.setBoundEmail(email);
			}
		}

		return result;
	}
}
