/*
 * Signs the user in with e-mail and password. The form prefills the e-mail and enables OK only
 * while both fields hold non-blank text. OK validates the address and the network, then runs
 * LoginApiRequest on a worker thread. The thread reports back through a Handler, which closes the
 * loading dialog and either finishes with RESULT_OK or shows a toast for the error code. Cancel
 * finishes with RESULT_CANCELED.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.api.BaseApiResult;
import com.jalnerel.mobilecare.api.LoginApiRequest;
import com.jalnerel.mobilecare.customview.FreeRockLoadingDialog;
import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.util.AccountUtil;
import com.jalnerel.mobilecare.util.IntentUtils;
import com.jalnerel.mobilecare.util.NetUtils;
import com.jalnerel.mobilecare.util.RegexpUtil;

public class SignInActivity extends BaseActivity {

	private View mOkBtn;
	private EditText mEmailEditText;
	private EditText mPasswordEditText;
	private TextView mForgotPasswordTextView;
	private AccountManagerConfig mAccountManagerConfig = new AccountManagerConfig();
	private FreeRockLoadingDialog mFreeRockLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the soft keyboard starts hidden when the form opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		setTopBarContentView(R.layout.sign_in_layout);
		initView();

	}

	@Override
	protected Object getTopTitle() {
		return R.string.sign_in;
	}

	private void initView() {
		mEmailEditText = findViewById(R.id.edittext_account);
		mPasswordEditText = findViewById(R.id.edittext_password);
		mForgotPasswordTextView = (TextView)setOnClickListener(R.id.forget_password);
		setOnClickListener(R.id.contact_account_login_cancel);
		mOkBtn = setOnClickListener(R.id.contact_account_login_ok);
		// OK stays disabled until mTextWatcher sees non-blank text in both fields.
		mOkBtn.setEnabled(false);
		mPasswordEditText.setText("");
		mEmailEditText.addTextChangedListener(mTextWatcher);
		mPasswordEditText.addTextChangedListener(mTextWatcher);
		mForgotPasswordTextView.setText(Html.fromHtml("<u>" + getString(R.string.forgot) + "</u>"));
		mForgotPasswordTextView.setVisibility(View.VISIBLE);
		mPasswordEditText.setHint(R.string.password);
		// prefer the saved account's e-mail, else the device account's
		AccountInfo info = mAccountManagerConfig.getAccount(false);
		String email;
		// A saved account e-mail that is null or only whitespace is skipped in favour of
		// AccountUtil.getEmailAddress(). If that is blank too, the field is left empty.
		if(info!=null && info.email!=null && info.email.trim().length()>0) {
			email = info.email;
		} else {
			email = AccountUtil.getEmailAddress();
		}
		if(email!=null && email.trim().length()>0) {
			mEmailEditText.setText(email);
		} else {
			mEmailEditText.setText("");
		}
	};

	@Override
	protected void viewOnClick(View v) {

		int id = v.getId();
		if(id == R.id.contact_account_login_ok) {
			onOk();

		} else if(id == R.id.contact_account_login_cancel) {
			setResult(RESULT_CANCELED);
			finish();

		}else if(id == R.id.forget_password){
			IntentUtils.gotoForgotPasswordWeb();
		}
	}

	private void onOk() {
		// Both values are trimmed, so leading or trailing spaces in the password are not sent.
		final String email = mEmailEditText.getText().toString().trim();
		String password = mPasswordEditText.getText().toString().trim();

		if(!RegexpUtil.checkEmail(email)) {
			showToastRes(R.string.email_invalid_str);

		}else if(!NetUtils.isNetworkAvailable()){
			showToastRes(R.string.network_unavailable_desc);

		} else {
			onLogin(email, password);

		}
	}

	private final int HANDLER_WHAT_LOGIN_OK = 1;
	private final int HANDLER_WHAT_LOGIN_ERROR= 2;

	/**
	 * Created as a field, so the Handler is bound to the looper of the thread that constructs the
	 * activity, the main thread. The worker thread in onLogin posts here so that view updates run
	 * on the main thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Messages that arrive after the activity has started finishing are dropped, including
			// the dialog dismissal.
			if(!isFinishing()) {
				switch(msg.what) {
					case HANDLER_WHAT_LOGIN_OK: {
						dismissDialog();
						setResult(RESULT_OK);
						finish();
						break;
					}
					case HANDLER_WHAT_LOGIN_ERROR:
						dismissDialog();
						// arg1 carries the API error number. Any number other than the two handled
						// ones falls back to the time-out toast.
						int resultCode = msg.arg1;
						if(resultCode == BaseApiResult.ERROR_NUM_PASSWORD_ERROR) {
							showToastRes(R.string.password_error);

						}else if(resultCode == BaseApiResult.ERROR_NUM_ACCOUNT_NOT_EXIST) {
							showToastRes(R.string.user_not_exist);

						} else {
							showToastRes(R.string.time_out);

						}
						break;
				}
			}
			return true;
		}
	});

	/**
	 * Shows the loading dialog, then performs the request off the main thread. The result is read
	 * as soon as perform() returns.
	 */
	private void onLogin(final String email, String password) {
		showDialog();
		final LoginApiRequest loginRequest = new LoginApiRequest(this, email, password);
		new Thread(){
			@Override
			public void run() {
				loginRequest.perform();
				if(loginRequest.getApiResult().isSuccess()) {
					handler.sendEmptyMessage(HANDLER_WHAT_LOGIN_OK);
				} else {
					int resultCode = loginRequest.getApiResult().getErrorNum();
					// The error number is sent as both arg1 and arg2, but the handler reads only
					// arg1.
					handler.sendMessage(handler.obtainMessage(HANDLER_WHAT_LOGIN_ERROR, resultCode, resultCode));
				}
			}
		}.start();
	}

	private void dismissDialog() {
		if(mFreeRockLoadingDialog != null && mFreeRockLoadingDialog.isShowing()) {
			mFreeRockLoadingDialog.dismiss();
		}
	}

	/**
	 * Dismisses any dialog still showing before creating a new one, so repeated taps do not stack
	 * dialogs.
	 */
	private void showDialog() {
		dismissDialog();
		mFreeRockLoadingDialog = new FreeRockLoadingDialog(this, R.string.signing_in);
		mFreeRockLoadingDialog.show();
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// Re-checks both fields after every edit to either one, since the same watcher is attached
		// to each.
		@Override
		public void afterTextChanged(Editable s) {
			String email = mEmailEditText.getText().toString();
			String password = mPasswordEditText.getText().toString();
			if(email.trim().length()>0 && password.trim().length()>0) {
				mOkBtn.setEnabled(true);
			} else {
				mOkBtn.setEnabled(false);
			}
		}
	};

}
