/*
 * Shows the account screen and signs the user in by email and password, Google+ or Facebook.
 * onCreate reads the launch extras, builds the Google client and registers a listener on the
 * account service. onCreateView binds the views, which must happen before onResume calls
 * updateView to switch the groups between signed-in and signed-out layouts. Google sign-in moves
 * through shared state: onConnectionFailed stores a ConnectionResult, a click resolves it with
 * request code 1, and onConnected starts GoogleTokenThread only while signInRequested is set.
 * Facebook sign-in returns through onActivityResult with code 1000 and continues in
 * FacebookEmailTask or AccountMessageHandler.
 */
package com.jalnerel.mobilecare.privacy;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusOptions;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.FaceBookLoginActivity;
import com.jalnerel.mobilecare.activity.ModifyPwdActivity;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.helper.AccountManager;
import com.jalnerel.mobilecare.helper.DeviceId;
import com.jalnerel.mobilecare.helper.PaymentDialogHelper;
import com.jalnerel.mobilecare.helper.PremiumChecker;
import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.util.AppDetailsIntents;
import com.jalnerel.mobilecare.util.DateUtils;
import com.jalnerel.mobilecare.util.DeviceEmailUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetworkUtil;
import com.jalnerel.mobilecare.util.StringUtils;

public class AccountFragment extends BaseFragment implements
		ConnectionCallbacks, OnConnectionFailedListener {

	/**
	 * Progress dialog for the Facebook path. It is created lazily by showSecondaryProgress, so its
	 * tip text comes from the first call only.
	 */
	private LoadingDialog secondaryProgressDialog;

	/**
	 * Stored account state that updateView queries for login status, sign-in type, pro, trial and
	 * expiry.
	 */
	AccountPreferences accountManager = AccountPreferences.getInstance();

	/**
	 * Extras from the launching intent. presetName names a new registration, and a non-empty
	 * presetEmail pre-fills the form and starts it in sign-in mode.
	 */
	private String presetName = "";
	private String presetEmail;

	/**
	 * Account service singleton that runs register, login and syncProfile. loadUserInfo sets its
	 * listener.
	 */
	AccountManager accountService = AccountManager.getInstance();

	/**
	 * Created lazily, the first time exitIfNoTrial needs to show the wait dialog.
	 */
	private PaymentDialogHelper trialManager;

	/**
	 * Set when building the Google client throws NoSuchMethodError. After that, the Google+ button
	 * only shows a toast.
	 */
	private boolean plusUnavailable;

	GoogleApiClient googleApiClient;

	/**
	 * Last failure reported to onConnectionFailed. resolveSignInError starts its resolution, or
	 * reconnects when it is null.
	 */
	private ConnectionResult connectionResult;
	/**
	 * True only after a Google+ click or an approved consent. onConnected fetches a token only
	 * while it is set, so the automatic connect in onStart never signs in.
	 */
	private boolean signInRequested;
	/**
	 * When true, updateView hides the "or" text and the Facebook button. resetSocialState clears
	 * it.
	 */
	private boolean socialHidden;

	/**
	 * Read from the "param3" extra and cleared by exitIfNoTrial.
	 */
	boolean exitAfterCheck;

	/**
	 * Set in onDestroyView and never cleared in this class.
	 */
	boolean destroyed;
	/**
	 * onActivityResult posts message 34 here when a Facebook result is not RESULT_OK or carries no
	 * data.
	 */
	final Handler handler = new AccountMessageHandler(this);
	private LoadingDialog signingInDialog;
	private View proUpgradeView;
	private ViewGroup headerGroup;
	private ViewGroup formGroup;
	private ViewGroup signedInGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an activity the extras keep their defaults: presetName is "", and presetEmail
		// and exitAfterCheck keep Java defaults.
		if (getActivity() != null) {
			Intent intent = getActivity().getIntent();
			presetEmail = intent.getStringExtra("param2");
			presetName = intent.getStringExtra("param1");
			exitAfterCheck = intent.getBooleanExtra("param3", false);
		}
		// Errors other than NoSuchMethodError are only logged, so the fragment is still created.
		// googleApiClient may then stay null, which onStart and onStop guard against.
		try {
			buildGoogleClient();
			resetSocialState();
		} catch (Exception e) {
			Logger.logError(e.getLocalizedMessage());
		}
		loadUserInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent. initViews must fill the fields here because onResume then
		// calls updateView, which uses them.
		View view = inflater.inflate(R.layout.fragment_account_settings, null);
		initViews(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (googleApiClient != null) {
			// Connecting on every start lets onConnectionFailed store a result before any click,
			// ready for resolveSignInError.
			googleApiClient.connect();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (googleApiClient != null) {
			googleApiClient.disconnect();
		}
	}

	private ImageView planIcon;

	private TextView emailLabel;
	private TextView accountTypeText;
	private TextView expiresText;
	private TextView expiresLabel;
	private TextView getMoreText;

	RippleButton primaryButton;

	private TextView orText;

	private RippleButton facebookButton;

	private RippleButton googlePlusButton;

	EditText emailField;
	EditText passwordField;

	private View subscriptionView;

	private RippleButton skipButton;
	private ViewGroup signOutRow;
	private ViewGroup changePasswordRow;
	private TextView forgotPasswordText;
	TextView switchModeText;

	private ViewGroup signedInSignOutRow;

	private ViewGroup signedInPasswordRow;

	private ViewGroup signedOutGroup;

	MessageDialog existingUserDialog;

	/**
	 * The three containers are found first because each bind method searches only inside one of
	 * them.
	 */
	private void initViews(View container) {
		headerGroup = container.findViewById(R.id.lyt_accountmanager_intro);

		formGroup = container.findViewById(R.id.lyt_registration);

		signedInGroup = container.findViewById(R.id.signedin_group);

		bindHeaderViews();
		bindFormViews();
		bindSignedInViews();

	}

	private void bindHeaderViews() {

		planIcon = (ImageView) headerGroup
				.findViewById(R.id.iv_account_manager_plan_icon);
		TextView paymentAccountText = (TextView) headerGroup
				.findViewById(R.id.tv_payment_account_label);
		emailLabel = headerGroup.findViewById(R.id.tv_email);
		accountTypeText = headerGroup.findViewById(R.id.tv_plan_name);
		TextView typeLabel = (TextView) headerGroup
				.findViewById(R.id.tv_payment_type_label);
		expiresText = headerGroup.findViewById(R.id.tv_date);
		expiresLabel = headerGroup.findViewById(R.id.tv_expire_label);
		getMoreText = (TextView) findViewAndBindClick(headerGroup,
				R.id.tv_get_more);
		// setFlags replaces every paint flag with the underline flag rather than adding to them.
		getMoreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		getMoreText.setText(getLocalString("get_more"));
		paymentAccountText.setText(getLocalString("payment_account"));
		typeLabel.setText(getLocalString("payment_type"));
		expiresLabel.setText(getLocalString("account_expires"));
	}

	private void bindFormViews() {
		signOutRow = formGroup.findViewById(R.id.lyt_sign_out);
		changePasswordRow = (ViewGroup) formGroup
				.findViewById(R.id.lyt_change_password);

		TextView titleText = formGroup.findViewById(R.id.tv_title);
		TextView desc1Text = formGroup.findViewById(R.id.tv_desc_1);
		TextView desc2Text = formGroup.findViewById(R.id.tv_desc_2);
		TextView desc3Text = formGroup.findViewById(R.id.tv_desc_3);

		titleText.setText(getLocalString("account_manager_new_desc_title"));
		desc1Text.setText(getLocalString("account_manager_new_desc1"));
		desc2Text.setText(getLocalString("account_manager_new_desc2"));
		desc3Text.setText(getLocalString("account_manager_new_desc3"));

		primaryButton = (RippleButton) findViewAndBindClick(formGroup,
				R.id.btn_continue_manager);
		primaryButton.setText(getLocalString("create_account_str"));
		emailField = (EditText) formGroup
				.findViewById(R.id.edittext_register_email);
		emailField.setHint(getLocalString("email_hint"));
		passwordField = (EditText) formGroup
				.findViewById(R.id.edittext_register_password);
		passwordField.setHint(getLocalString("password_hint"));
		forgotPasswordText = (TextView) findViewAndBindClick(formGroup,
				R.id.tv_forgot_pwd);
		forgotPasswordText.setText(Html.fromHtml("<u>"
				+ getLocalString("forgot") + "</u>"));

		// This toggle shares the id tv_email with emailLabel in headerGroup. The scoped lookups
		// keep them apart, and the tv_email branch of onViewClicked refers to this toggle.
		switchModeText = (TextView) findViewAndBindClick(formGroup,
				R.id.tv_email);
		switchModeText.setText(getLocalString("or_sign_in_str"));

		// The stored account is read before the form opens because it is the second source for the
		// email.
		AccountInfo accountInfo = accountManager.loadAccount(false);
		String initialEmail = null;
		if (null != presetEmail && !"".equals(presetEmail)) {
			initialEmail = presetEmail;
			switchModeText.setText(getLocalString("create_account_str"));
			primaryButton.setText(getLocalString("sign_in"));
		}
		Logger.logInfo("email:" + initialEmail);
		if (initialEmail == null || "".equals(initialEmail)) {
			if (accountInfo != null && accountInfo.email != null
					&& accountInfo.email.trim().length() > 0) {
				initialEmail = accountInfo.email;
			} else {
				initialEmail = DeviceEmailUtil.getDeviceEmail();
			}
		}

		// A null or blank result leaves the field empty.
		if (null == initialEmail || "".equals(initialEmail.trim())) {
			emailField.setText("");
		} else {
			emailField.setText(initialEmail);
		}
	}

	private void bindSignedInViews() {
		TextView changePasswordText = (TextView) signedInGroup
				.findViewById(R.id.tv_signedin_change_pwd);
		TextView signOutText = (TextView) signedInGroup
				.findViewById(R.id.tv_sign_out);

		orText = signedInGroup.findViewById(R.id.tv_or);
		changePasswordText.setText(getLocalString("change_password"));
		signOutText.setText(getLocalString("sign_out"));
		proUpgradeView = signedInGroup.findViewById(R.id.lyt_upgrade_pro);

		facebookButton = (RippleButton) findViewAndBindClick(signedInGroup,
				R.id.btn_fb_login);
		googlePlusButton = (RippleButton) findViewAndBindClick(signedInGroup,
				R.id.btn_goolge_plus_login);

		skipButton = (RippleButton) findViewAndBindClick(signedInGroup,
				R.id.btn_skip);
		signedOutGroup = (ViewGroup) findView(signedInGroup, R.id.signedout_group);
		subscriptionView = findView(signedInGroup, R.id.lyt_subscription);
		// These rows reuse the ids lyt_sign_out and lyt_change_password of the rows in formGroup.
		// Only these copies are bound for clicks, and onViewClicked tells actions apart by id
		// alone.
		signedInSignOutRow = (ViewGroup) findViewAndBindClick(signedInGroup,
				R.id.lyt_sign_out);
		signedInPasswordRow = (ViewGroup) findViewAndBindClick(signedInGroup,
				R.id.lyt_change_password);

		googlePlusButton.setText(getLocalString("login_google_plus_str"));
		orText.setText("or");
		facebookButton.setText(getLocalString("sign_in_facebook"));
	}

	private void buildGoogleClient() {
		try {
			if (getActivity() != null) {
				// The client requests the Plus API with the login scope and reports to this
				// fragment's connection callbacks.
				googleApiClient = new GoogleApiClient.Builder(getActivity())
						.addApi(Plus.API,
								PlusOptions.builder().build())
						.addScope(Plus.SCOPE_PLUS_LOGIN)
						.addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this).build();
			}
		} catch (NoSuchMethodError e) {
			// Only a missing-method error disables Google+. Any other exception propagates to the
			// catch in onCreate.
			plusUnavailable = true;
			Logger.logError(e.getMessage());
		}
	}

	private void resetSocialState() {
		socialHidden = false;
	}

	private void loadUserInfo() {
		// Results of register, login and syncProfile come back to this fragment through this
		// adapter.
		accountService.setListener(new ConnectionListenerAdapter(this));
	}

	@Override
	public void onResume() {
		updateView();
		super.onResume();
	}

	/**
	 * Rebuilds the screen from stored state on each resume: the group visibility follows login
	 * status and sign-in type, and the header follows the pro or trial status.
	 */
	public void updateView() {
		boolean hasPro = accountManager.isTypeOne();
		boolean isTrial = accountManager.isTrialActive();
		String emailText;
		boolean loggedin = accountManager.isLoggedIn();
		if (loggedin) {// 已登录

			signedOutGroup.setVisibility(View.GONE);
			changePasswordRow.setVisibility(View.GONE);
			signOutRow.setVisibility(View.VISIBLE);
			// Sign-in type 1 shows the subscription and change-password rows. Any other type keeps
			// only sign-out.
			if (accountManager.getSigninType() == 1) {
				subscriptionView.setVisibility(View.VISIBLE);
				signedInSignOutRow.setVisibility(View.VISIBLE);
				signedInPasswordRow.setVisibility(View.VISIBLE);
			} else {
				subscriptionView.setVisibility(View.GONE);
				signedInPasswordRow.setVisibility(View.GONE);
				signedInSignOutRow.setVisibility(View.VISIBLE);
			}
			// Pro users see neither the upgrade view nor the skip button.
			if (hasPro) {
				proUpgradeView.setVisibility(View.GONE);
				skipButton.setVisibility(View.GONE);
			} else {
				proUpgradeView.setVisibility(View.VISIBLE);
				skipButton.setVisibility(View.VISIBLE);
			}
			emailText = accountManager.loadAccount(false).email;
		} else {// 退出登录 或未登录
			changePasswordRow.setVisibility(View.VISIBLE);
			signOutRow.setVisibility(View.GONE);
			skipButton.setVisibility(View.GONE);
			signedOutGroup.setVisibility(View.VISIBLE);
			subscriptionView.setVisibility(View.GONE);
			signedInPasswordRow.setVisibility(View.GONE);
			signedInSignOutRow.setVisibility(View.GONE);
			// Signed-out users see at most the first 8 characters of the device id. A 16-character
			// id shows its first 8, and a 5-character id shows in full.
			emailText = DeviceId.getDeviceId().length() >= 8 ? DeviceId
					.getDeviceId().substring(0, 8) : DeviceId.getDeviceId();
		}
		if (socialHidden) {
			orText.setVisibility(View.GONE);
			facebookButton.setVisibility(View.GONE);
		}

		emailLabel.setText(emailText);
		// pro 或者 试用
		if (hasPro || isTrial) {
			accountTypeText
					.setText(hasPro ? getLocalString("payment_pro_user")
							: getLocalString("account_type_trial"));
			planIcon.setImageResource(hasPro ? R.drawable.ic_pro_account
					: R.drawable.ic_trial_account);
			expiresText.setVisibility(View.VISIBLE);
			expiresLabel.setVisibility(View.VISIBLE);

			String expiresDate = "";
			// An expire time of 0 or less leaves the date text empty, although the label stays
			// visible.
			if (accountManager.getExpireTime() > 0) {
				expiresDate = DateUtils.toDateString(accountManager
						.getExpireTime());
			}
			expiresText.setText(expiresDate);
			getMoreText.setVisibility(View.GONE);
		} else {
			// Basic users see the get-more link only while signed out.
			if (loggedin) {
				getMoreText.setVisibility(View.GONE);
			} else {
				getMoreText.setVisibility(View.VISIBLE);
			}
			accountTypeText.setText(getLocalString("payment_basic_user"));
			expiresText.setVisibility(View.GONE);
			planIcon.setImageResource(R.drawable.ic_basic);
			expiresLabel.setVisibility(View.GONE);

		}

	}

	/**
	 * The dialog is built once, so a different value on a later call doesn't change its text. The
	 * isShowing check avoids showing it twice.
	 */
	void showSigningInDialog(String value) {
		if (signingInDialog == null) {
			signingInDialog = new LoadingDialog(getActivity(), value, true);
		}
		if (!signingInDialog.isShowing()) {
			signingInDialog.show();
		}
	}

	final void dismissSigningInDialog() {
		if (signingInDialog != null && signingInDialog.isShowing()) {
			signingInDialog.dismiss();
		}
	}

	void showSecondaryProgress(String tip) {
		if (secondaryProgressDialog == null) {
			secondaryProgressDialog = new LoadingDialog(getActivity(), tip,
					true);
		}
		if (!secondaryProgressDialog.isShowing()) {
			secondaryProgressDialog.show();
		}
	}

	final void dismissSecondaryProgress() {
		if (secondaryProgressDialog != null
				&& secondaryProgressDialog.isShowing()) {
			secondaryProgressDialog.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		// Both dialogs are dismissed here so they don't outlive the view.
		destroyed = true;
		dismissSigningInDialog();
		dismissSecondaryProgress();
		super.onDestroyView();
	}

	/**
	 * Request code 1 returns from Google error resolution, 2 from the consent GoogleTokenThread
	 * asks for. Request code 1000 returns from the Facebook login activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int responseCode,
			final Intent intent) {
		Logger.logError("onActivityResult");
		// Other request codes are ignored.
		switch (requestCode) {
		case 1:
			Logger.logError("onActivityResult: " + responseCode + ", " + Activity.RESULT_OK);
			// responseCode is not checked. Any return from the resolution reconnects when the
			// client is idle; otherwise the pending sign-in is dropped.
			if (!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
				// The authorize activity returned a recoverable error code, now we try
				// to connect again.
				Logger.logInfo(" Resolved a recoverable error, now try connect() again.");
				googleApiClient.connect();
			} else {
				Logger.logInfo(" sign in clicked false");
				signInRequested = false;
			}
			break;
		case 2:
			// With the consent given, onConnected fetches the token again: now if the client is
			// still connected, else once it has reconnected. Without it, the sign-in ends.
			if (responseCode == Activity.RESULT_OK) {
				signInRequested = true;
				if (googleApiClient.isConnected()) {
					onConnected(null);
				}
			} else {
				dismissSigningInDialog();
			}
			break;
		case 1000:
			// The progress dialog stays up on the success path until FacebookEmailTask or the
			// handler ends it; only the code-1 branch dismisses it here.
			showSecondaryProgress(getLocalString("signing_in"));
			Logger.logInfo("resultCode=" + responseCode);
			if (Activity.RESULT_OK == responseCode) {
				if (intent != null) {
					String token = intent.getStringExtra("token");
					// The "token" extra is handed to FacebookEmailTask on a new thread, off the
					// main thread.
					new Thread(new FacebookEmailTask(this, token)).start();
				} else {
					handler.sendEmptyMessage(34);
					Logger.logError("授权失败");
				}

			} else if (1 == responseCode) {
				Logger.logError("RESULT_CANCELED");
				dismissSecondaryProgress();
			} else {
				handler.sendEmptyMessage(34);
				Logger.logError("授权失败");
			}
			break;
		}
	}

	/**
	 * With no stored failure this just reconnects. Otherwise it launches the resolution, which
	 * returns to onActivityResult with request code 1.
	 */
	private void resolveSignInError() {
		showSigningInDialog("");
		if (connectionResult == null) {
			Logger.logInfo("mConnectionResult is null");
			googleApiClient.connect();
			return;
		}
		try {
			Logger.logError("resolveSignInError");
			connectionResult.startResolutionForResult(getActivity(), 1);
		} catch (IntentSender.SendIntentException e) {
			// The intent was canceled before it was sent. Return to the default
			// state and attempt to connect to get an updated ConnectionResult.
			connectionResult = null;
			googleApiClient.connect();
		}
	}

	/**
	 * An active trial, checked first, or a pro account keeps the screen open. Any other user gets
	 * the wait dialog and the activity finishes.
	 */
	final void exitIfNoTrial() {
		exitAfterCheck = false;
		if (accountManager.isTrialActive()) {
			Logger.logInfo("free_trial_over");
		} else if (accountManager.isTypeOne()) {
			Logger.logError("has pro");
		} else {
			if (trialManager == null) {
				trialManager = new PaymentDialogHelper();
			}
			trialManager.showWaitDialog();
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}

	/**
	 * Each call builds a new dialog and replaces the field. Its only button runs
	 * SignUpClickListener.
	 */
	final void showExistingUserDialog() {
		existingUserDialog = new MessageDialog(getActivity());
		existingUserDialog.setMessage(getLocalString("user_exist_and_login"));
		existingUserDialog.setSecondButton(getLocalString("ok"),
				new SignUpClickListener(this));
		existingUserDialog.show();
	}

	/**
	 * Request code 1000 routes the result to the matching branch of onActivityResult.
	 */
	private void startFacebookLogin() {
		Intent intent = new Intent(getActivity(), FaceBookLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1000);
	}

	/**
	 * Checks run in order: network, client availability, then connection state. While the client
	 * is already connecting, only the dialog is shown and the callbacks finish the flow.
	 */
	private void onGooglePlusClick() {
		if (!checkNetwork()) {
			return;
		}
		if (plusUnavailable) {
			showToast(getLocalString("read_scan_log_error_tip"));
			return;
		}
		if (!googleApiClient.isConnecting()) {
			// Any Play services status other than SUCCESS shows a message instead of starting
			// sign-in.
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) {
				showMessage(getLocalString("login_google_plus_unavailable"));
			} else {
				Logger.logInfo("G+ click");
				// Set before resolution so that the next onConnected goes on to fetch a token.
				signInRequested = true;
				resolveSignInError();
			}
		} else {
			showSigningInDialog("");
		}
	}

	@Override
	protected void onViewClicked(View view) {
		// Ignores a repeated click through the base class's double-click check.
		if (isDoubleClick()) {
			return;
		}
		int id = view.getId();
		if (id == R.id.btn_goolge_plus_login) {
			onGooglePlusClick();
		} else if (id == R.id.btn_fb_login) {
			startFacebookLogin();
		} else if (id == R.id.tv_email) {
			// The toggle compares its own text with the localized strings. Showing
			// "or_sign_in_str" switches to sign-in mode; anything else switches to create mode.
			// The password is cleared on each switch.
			passwordField.setText("");
			String nowText = switchModeText.getText().toString();
			if (getLocalString("or_sign_in_str").equals(nowText)) {
				switchModeText.setText(getLocalString("create_account_str"));
				primaryButton.setText(getLocalString("sign_in"));
			} else {
				switchModeText.setText(getLocalString("or_sign_in_str"));
				primaryButton.setText(getLocalString("create_account_str"));
			}
		} else if (id == R.id.btn_continue_manager) {
			if (!checkNetwork()) {
				return;
			}
			showSigningInDialog(getLocalString("signing_in"));
			String nowText;
			String email;
			String pwd;
			nowText = primaryButton.getText().toString();
			email = emailField.getText().toString();
			pwd = passwordField.getText().toString();
			// The button text picks the request. In create mode the name is presetName, or the
			// device id when presetName is null or empty.
			if (getLocalString("create_account_str").equals(nowText)) {
				String name;
				if (null == presetName || "".equals(presetName)) {
					name = DeviceId.getDeviceId();
				} else {
					name = presetName;
				}
				accountService.register(email, pwd, name);
			} else {
				accountService.login(email, pwd, 1);
			}
		} else if (id == R.id.tv_get_more || id == R.id.btn_skip) {
			// Get-more and skip both check the purchase config, then close the activity.
			PremiumChecker.getInstance().checkPurchaseConfig();
			if (getActivity() != null) {
				getActivity().finish();
			}
		} else if (id == R.id.lyt_sign_out) {
			if (!checkNetwork()) {
				return;
			}
			// Sign-out needs a network and a confirmation. confirmSignOut does nothing for a
			// signed-out user.
			confirmSignOut();

		} else if (id == R.id.lyt_change_password) {
			if (getActivity() != null) {
				startActivity(new Intent(getActivity(),
						ModifyPwdActivity.class));
			}
		} else if (id == R.id.tv_forgot_pwd) {
			AppDetailsIntents.openForgotPassword();
		}
	}

	private boolean checkNetwork() {
		boolean result = NetworkUtil.isNetworkAvailable();
		if (!result) {
			showToast(getLocalString("network_unavailable_desc"));
		}
		return result;
	}

	/**
	 * Shows the dialog, then asks the account service to sync the profile with argument true.
	 */
	public void refreshAccount() {
		showSigningInDialog("");
		accountService.syncProfile(true);
	}

	private void confirmSignOut() {
		if (!accountManager.isLoggedIn()) {
			return;
		}

		MessageDialog dialog = new MessageDialog(getActivity());
		dialog.setTitle(getLocalString("sign_out"));
		dialog.setMessage(getLocalString("sign_out_tip"));

		// Each button callback is given the dialog so it can dismiss it.
		dialog.setFirstButton(getLocalString("cancel"),
				new DismissButtonCallback(this, dialog));

		dialog.setSecondButton(getLocalString("ok"),
				new SignOutButtonCallback(this, dialog));
		dialog.show();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Logger.logError("connection failed");
		// The result is kept for the next click. The toast appears only after a user request, so
		// failures of the automatic connect stay silent.
		connectionResult = result;
		if (signInRequested) {
			showToast(getLocalString("read_scan_log_error_tip"));
		}
		dismissSigningInDialog();
	}

	@Override
	public void onConnected(Bundle bundle) {
		Logger.logError("onConnected");
		dismissSigningInDialog();
		// Also reached directly with a null bundle from onActivityResult case 2; the bundle is
		// unused.
		String email = Plus.AccountApi.getAccountName(googleApiClient);
		Logger.logInfo("G+ account: " + email);
		// An empty account name ends here and leaves signInRequested unchanged.
		if (!StringUtils.isEmpty(email)) {
			if (!signInRequested) {
				Logger.logError("mSignInClicked false");
			} else {
				Logger.logInfo("get token");
				signInWithToken(email);
				// Cleared after the token fetch starts, so later reconnects don't repeat it.
				signInRequested = false;
			}
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Logger.logError("onConnectionSuspended");
		dismissSigningInDialog();
	}

	/**
	 * Receives the account name from onConnected and passes it to GoogleTokenThread, which may ask
	 * for consent under request code 2.
	 */
	private void signInWithToken(String googlePlusToken) {
		showSigningInDialog(getLocalString("signing_in"));
		new GoogleTokenThread(this, googlePlusToken).start();
	}

}
