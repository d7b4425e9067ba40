/*
 * Collects an email, a password and its confirmation, and registers a new account with them. One
 * text watcher enables OK only while all three fields hold non-blank text. OK runs the checks in
 * onOk, then onRegister builds a RegisterApiRequest. That request reports back through
 * registerCallback, which shows a loading dialog and then either finishes with RESULT_OK or shows
 * an error toast. mRegisterRequest is shared: onRegister sets it before perform, and onApiFail
 * later reads its result.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.api.BaseApiCallback;
import com.jalnerel.mobilecare.api.BaseApiResult;
import com.jalnerel.mobilecare.api.RegisterApiRequest;
import com.jalnerel.mobilecare.customview.FreeRockLoadingDialog;
import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.util.AccountUtil;
import com.jalnerel.mobilecare.util.NetUtils;
import com.jalnerel.mobilecare.util.RegexpUtil;

public class SignUpActivity extends BaseActivity {
	private EditText mEmailEditText;
	private View mOkBtn;
	private EditText mPasswordEditText;
	private EditText mConfirmPasswordEditText;
	private AccountManagerConfig mAccountManagerConfig = new AccountManagerConfig();
	private RegisterApiRequest mRegisterRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and the layout call, so the keyboard starts hidden when the
		// screen opens.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		setTopBarContentView(R.layout.sign_up_layout);
		initView();
	}

	/**
	 * The callback owns the loading dialog, from onApiStart until success or failure dismisses it.
	 */
	BaseApiCallback registerCallback = new BaseApiCallback() {

		private FreeRockLoadingDialog mFreeRockLoadingDialog;

		@Override
		public void onApiStart() {
			super.onApiStart();
			showDialog();
		}

		@Override
		public void onApiSuccess() {
			// Skips the dialog, toast and result once the activity is already closing.
			if (!isFinishing()) {
				dismissDialog();
				showToastRes(R.string.sign_up_success_str);
				setResult(RESULT_OK);
				finish();
			}
		}

		@Override
		public void onApiFail() {
			if (!isFinishing()) {
				dismissDialog();
				// Reads the error from the request stored by onRegister. Only the user-exists code
				// gets its own message; any other code shows the timeout toast.
				int resultCode = mRegisterRequest.getApiResult().getErrorNum();
				if (resultCode == BaseApiResult.ERROR_NUM_USER_EXIST) {
					showToastRes(R.string.user_exist);
				} else {
					showToastRes(R.string.time_out);
				}
			}
		}
		
		private void dismissDialog() {
			if (mFreeRockLoadingDialog != null && mFreeRockLoadingDialog.isShowing()) {
				mFreeRockLoadingDialog.dismiss();
			}
		}

		private void showDialog() {
			// Dismisses any earlier dialog first, so a second start does not leave an old dialog
			// showing after its reference is replaced.
			dismissDialog();
			mFreeRockLoadingDialog = new FreeRockLoadingDialog(SignUpActivity.this,
					R.string.signing_up);
			mFreeRockLoadingDialog.show();
		}

	};

	@Override
	protected Object getTopTitle() {
		return R.string.sign_up;
	}

	private void initView() {
		mEmailEditText = findViewById(R.id.edittext_account);
		mPasswordEditText = findViewById(R.id.edittext_password);
		mConfirmPasswordEditText = findViewById(R.id.edittext_confirm_password);
		setOnClickListener(R.id.contact_account_login_cancel);
		mOkBtn = setOnClickListener(R.id.contact_account_login_ok);

		// Starts disabled; mTextWatcher turns it on once every field has text.
		mOkBtn.setEnabled(false);
		mEmailEditText.addTextChangedListener(mTextWatcher);
		mPasswordEditText.addTextChangedListener(mTextWatcher);
		mConfirmPasswordEditText.addTextChangedListener(mTextWatcher);
		mPasswordEditText.setHint(R.string.password_hint);
		mConfirmPasswordEditText.setHint(R.string.confirm_password_hint);

		String email = null;
		// A non-blank stored account email takes precedence; otherwise the address comes from
		// AccountUtil.
		AccountInfo info = mAccountManagerConfig.getAccount(false);
		if (info != null && info.email != null
				&& info.email.trim().length() > 0) {
			email = info.email;
		} else {
			email = AccountUtil.getEmailAddress();
		}
		if (email != null && email.trim().length() > 0) {
			mEmailEditText.setText(email);
		} else {
			mEmailEditText.setText(email);
		}

	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// The same watcher is attached to all three fields, so it rechecks every field rather than
		// using s. For example, email "a", password " " and confirm "b" leave OK disabled, because
		// the password trims to empty.
		@Override
		public void afterTextChanged(Editable s) {
			String emailString = mEmailEditText.getText().toString();
			String passwordString = mPasswordEditText.getText().toString();
			String passwordConfirmString = mConfirmPasswordEditText.getText()
					.toString();
			if (emailString.trim().length() > 0
					&& passwordString.trim().length() > 0
					&& passwordConfirmString.trim().length() > 0) {
				mOkBtn.setEnabled(true);
			} else {
				mOkBtn.setEnabled(false);
			}
		}
	};

	@Override
	protected void viewOnClick(View v) {
		int id = v.getId();
		if (id == R.id.contact_account_login_ok) {
			onOk();
		} else if (id == R.id.contact_account_login_cancel) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void onOk() {
		// Values are trimmed, so surrounding spaces never count toward the password or the
		// comparison.
		String email = mEmailEditText.getText().toString().trim();
		String password = mPasswordEditText.getText().toString().trim();
		String confirmPassword = mConfirmPasswordEditText.getText().toString()
				.trim();

		// Checks run in order and the first failure shows its toast. The order is email format,
		// then network, then password length, then confirmation match.
		if (!RegexpUtil.checkEmail(email)) {
			showToastRes(R.string.email_invalid_str);
		} else if (!NetUtils.isNetworkAvailable()) {
			showToastRes(R.string.network_unavailable_desc);
		} else if (password.length() < 4) {
			showToastRes(R.string.password_short);
		} else if (!password.equals(confirmPassword)) {
			showToastRes(R.string.reset_input_password_msg);
		} else {
			onRegister(email, password);
		}
	}

	private void onRegister(String email, String password) {
		// A new request is built for each attempt and kept in the field so that onApiFail can read
		// its error number.
		mRegisterRequest = new RegisterApiRequest(getSupportLoaderManager(), this, registerCallback);
		mRegisterRequest.perform(email, password);
	}

}
