/*
 * Shows the email bound to the anti-theft password, decrypted from the stored AntiTheftPass, and
 * lets the user request a password reset mail. OK starts SendPasswordEmailTask, while cancel just
 * finishes. showResultDialog displays a message and finishes the screen on OK only for a
 * successful result.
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
import com.jalnerel.mobilecare.model.AntiTheftPass;
import com.jalnerel.mobilecare.storage.AntiTheftPassStore;

public class AntiTheftGetPwdFromEmailActivity extends BaseActivity {
	private TextView emailLabel;
	AntiTheftPass antiTheftPass;
	private AntiTheftPassStore passwordDao;

	public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AntiTheftGetPwdFromEmailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.layout_get_pwd_from_email);
		// Called before decryptString below reads the stored email.
		CryptoApi.init();
		if (passwordDao == null) {
			passwordDao = AntiTheftPassStore.getInstance(this);
		}
		antiTheftPass = passwordDao.getPass();
		((TextView) findViewById(R.id.tv_privacy_email_tip)).setText(getLocalizedString("privacy_pwd_email_getback_tip"));
		((TextView) findViewById(R.id.tv_antitheft_pwd_note)).setText(getLocalizedString("antitheft_email_reset_pwd_note"));
		emailLabel = findViewById(R.id.tv_bind_email);
		// The address comes from the AntiTheftPass read once in onCreate, so a later change to the
		// stored record is not shown until the screen is recreated.
		emailLabel.setText(FileCipher.decryptString(antiTheftPass.getEmail()));
		((Button) findClickable(R.id.btn_cancel)).setText(getLocalizedString("cancel"));
		((Button) findClickable(R.id.btn_ok)).setText(getLocalizedString("ok"));
	}

	@Override
	protected Object getPageKey() {
		return getLocalizedString("reset_assword");
	}

	@Override
	protected void viewOnClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_cancel) {
			finish();
		} else if (id == R.id.btn_ok) {
			sendPasswordEmail();
		}
	}

	private void sendPasswordEmail() {
		// Sending runs off the UI thread in SendPasswordEmailTask.
		new SendPasswordEmailTask(this).execute(new Void[]{null, null});
	}

	/**
	 * On OK the screen finishes only when success is true; after a failure it stays open so the
	 * user can press OK again to retry.
	 */
	void showResultDialog(String message, final boolean success) {
		CustomAlertDialog dialog = new CustomAlertDialog(AntiTheftGetPwdFromEmailActivity.this);
		dialog.setMessage(message);
		dialog.setPositiveButton(getLocalizedString("ok"), new CustomAlertDialog.OnClickListener() {
			@Override
			public void onClick(CustomAlertDialog customAlertDialog) {
				if (success) {
					AntiTheftGetPwdFromEmailActivity.this.finish();
				}
			}
		});
		dialog.show();
	}
}
