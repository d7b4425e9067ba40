/*
 * Dialog that asks for the stored account's password before calling back loginOk. The typed
 * password is first hashed and compared with the saved value. Only on a mismatch does it start a
 * network login on a background thread. That thread's result comes back through a Handler, which
 * dismisses the loading dialog and then either calls back or opens an error dialog. The positive
 * button stays disabled until the field holds non-blank text.
 */
package com.jalnerel.mobilecare.customview;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.api.BaseApiResult;
import com.jalnerel.mobilecare.api.LoginApiRequest;
import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.util.IntentUtils;

public class SignedDialog extends FreeRockDialog
{

	private Activity mActivity;
	private AccountInfo mAccountInfo;
	private AccountManagerConfig mAccountManagerConfig = new AccountManagerConfig();
	private EditText mPasswordEditText;
	private TextView mFogotTextView;
	private CallBack mCallBack;
	private FreeRockLoadingDialog mFreeRockLoadingDialog;
	/**
	 * Typed Object and passed as it is to setTitleText, the loading dialog and the error dialogs;
	 * the constructor replaces this default.
	 */
	private Object title=R.string.about_product_name;
	private final int HANDLER_WHAT_LOGIN_OK = 1;
	private final int HANDLER_WHAT_LOGIN_ERROR = 2;

	/**
	 * Created with the Looper of the thread that builds the dialog, so messages sent from the
	 * login thread are handled there; nothing is done once the activity is finishing.
	 */
	Handler handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			if (!mActivity.isFinishing())
			{
				switch (msg.what)
				{
				case HANDLER_WHAT_LOGIN_OK:
					dismissLoadingDialog();
					mCallBack.loginOk();
					break;

				case HANDLER_WHAT_LOGIN_ERROR:
					dismissLoadingDialog();
					// arg1 holds the API error number; any code other than wrong password or
					// unknown account is shown as a timeout.
					int resultCode = msg.arg1;
					if (resultCode == BaseApiResult.ERROR_NUM_PASSWORD_ERROR)
					{
						showMessage(R.string.password_error);
					} else if (resultCode == BaseApiResult.ERROR_NUM_ACCOUNT_NOT_EXIST)
					{
						showMessage(R.string.user_not_exist);
					} else
					{
						showMessage(R.string.time_out);
					}
					break;
					
				default:
					break;
				}
			}
			return true;
		}
	});

	public SignedDialog(Activity activity, CallBack callBack,Object title)
	{
		super(activity);
		this.title=title;
		mActivity = activity;
		mCallBack = callBack;
		replaceContentView(R.layout.sign_dialog_layout);
		// Loaded without the backup arrays, since only the email and password are read here.
		mAccountInfo = mAccountManagerConfig.getAccount(false);
		View view = getDialogContentView();
		mPasswordEditText = (EditText) view
				.findViewById(R.id.edittext_password);
		mFogotTextView = view.findViewById(R.id.forget_password);
		mFogotTextView.setText(Html.fromHtml("<u>"
				+ mActivity.getString(R.string.forgot) + "<u>"));
		// onClickListener is set by a field initializer, so it is already assigned when this body
		// runs even though it is declared further down.
		mFogotTextView.setOnClickListener(onClickListener);
		bottomLayout.setVisibility(View.VISIBLE);
		setNegativeButton(mActivity.getString(R.string.cancel), null);
		setPositiveButton(mActivity.getString(R.string.disable),
				new FreeRockDialogListener()
				{
					@Override
					public void onClick(Button btn)
					{
						// The dialog closes before either branch runs, so a failed online login is
						// reported through a new dialog from showMessage.
						dismiss();

						String pass = mPasswordEditText.getText().toString()
								.trim();
						// The saved password is stored in codePassword form, so the typed text is
						// hashed the same way; a match calls back without any network request.
						if (mAccountInfo.password.equals(AccountManagerConfig
								.codePassword(pass)))
						{
							mCallBack.loginOk();
						} else
						{
							onLogin(mAccountInfo.email, pass);
						}

					}
				});
		mPositiveButton.setEnabled(false);
		mPasswordEditText.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				String pass = mPasswordEditText.getText().toString().trim();
				// Blank input such as three spaces trims to length 0 and keeps the button
				// disabled.
				if (pass.trim().length() > 0)
				{
					mPositiveButton.setEnabled(true);
				} else
				{
					mPositiveButton.setEnabled(false);
				}
			}
		});
		setTitleText(title);
	}

	private void showMessage(Object msg)
	{
		FreeRockDialog dialog = new FreeRockDialog(mActivity);
		dialog.setTitleText(title);
		dialog.setMessage(msg);
		dialog.setPositiveButton(mActivity.getString(R.string.ok), null);
		dialog.show();
	}

	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.forget_password:
				dismiss();
				IntentUtils.gotoForgotPasswordWeb();
				break;
			}
		}
	};

	// online,login the device

	private void onLogin(String email, String pass)
	{
		// The loading dialog is shown on the calling thread before the request starts, and the
		// handler dismisses it when the result arrives.
		showLoadingDialog();
		final LoginApiRequest mLoginApiRequest = new LoginApiRequest(
				mActivity, email, pass);
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				mLoginApiRequest.perform();
				if (mLoginApiRequest.getApiResult().isSuccess())
				{
					handler.sendEmptyMessage(HANDLER_WHAT_LOGIN_OK);
				} else
				{
					int resultCode = mLoginApiRequest.getApiResult()
							.getErrorNum();
					// The error number goes in both arg1 and arg2, and the handler reads only
					// arg1.
					handler.sendMessage(handler.obtainMessage(
							HANDLER_WHAT_LOGIN_ERROR, resultCode, resultCode));
				}

			};
		};
		thread.start();
	}

	private void dismissLoadingDialog()
	{
		if (mFreeRockLoadingDialog != null
				&& mFreeRockLoadingDialog.isShowing())
		{
			mFreeRockLoadingDialog.dismiss();
		}
	}

	private void showLoadingDialog()
	{
		// Any earlier loading dialog is dismissed first, so only the latest one stays open.
		dismissLoadingDialog();
		mFreeRockLoadingDialog = new FreeRockLoadingDialog(mActivity, this.title);
		mFreeRockLoadingDialog.show();
	}

	public static interface CallBack
	{
		void loginOk();
	}

}
