/*
 * Runs the account screen: a sign-up and sign-in form, a panel showing the plan tied to the
 * current account or device, and a menu with social sign-in and sign-out. Clicks arrive through
 * onViewClick, which calls the shared AccountManager to register, log in or log out, or starts
 * FaceBookLoginActivity, whose token comes back through onActivityResult. AccountManager reports
 * results to the listener set in onCreate, and each callback but logout success turns them into a
 * numbered message for messageHandler. The handler closes both spinners, then shows a toast or
 * dialog or refreshes the views. updateAccountViews reads the stored account state to decide which
 * containers are visible, and it runs on every resume and after many results.
 */
package com.jalnerel.mobilecare.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.FaceBookLoginActivity;
import com.jalnerel.mobilecare.activity.ModifyPwdActivity;
import com.jalnerel.mobilecare.helper.AccountChecker;
import com.jalnerel.mobilecare.helper.AccountListener;
import com.jalnerel.mobilecare.helper.AccountManager;
import com.jalnerel.mobilecare.helper.PaymentDialogHelper;
import com.jalnerel.mobilecare.helper.PremiumChecker;
import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.framework.permission.PermissionList;
import com.jalnerel.mobilecare.framework.ui.BaseFragment;
import com.jalnerel.mobilecare.framework.util.AccountEmailUtils;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.framework.util.ImageViewUtils;
import com.jalnerel.mobilecare.util.NetworkUtil;
import com.jalnerel.mobilecare.framework.util.PrivacyPolicyOpener;
import com.jalnerel.mobilecare.helper.DeviceId;
import com.jalnerel.mobilecare.net.HttpClientFactory;
import com.jalnerel.mobilecare.storage.AccountPreferences;

import org.json.JSONObject;

/**
 *
 * 账号相关的Fragment
 *
 */
public class AccountLoginFragment extends BaseFragment {

    /**
     * Request code for FaceBookLoginActivity; onActivityResult reads the returned token only under
     * this code.
     */
    public static final int REQUEST_FACEBOOK_LOGIN = 1000;
    /**
     * Request codes for Google resolution flows; onActivityResult handles both the same way,
     * reconnecting the client unless it is already connected or connecting.
     */
    public static final int REQUEST_RESOLVE_CONNECTION = 1;
    public static final int REQUEST_RESOLVE_ERROR = 2;

    //付款账号
    private TextView emailText;
    //付款费用类型
    private TextView paymentTypeText;
    //付款费用有效期标题
    private TextView expiresLabel;
    //付款费用有效期
    private TextView expiryText;
    //费用类型图标
    private ImageView planIcon;
    //获取更多
    private TextView getMoreText;

    //提交按钮
    private RippleButton submitButton;//注册|登录
    //登录还是注册
    private TextView switchModeText;

    private ViewGroup profileMenuContainer;
    private TextView orText;
    private RippleButton logoutButton;//退出

    private ViewGroup loginFormContainer;

    //显示登录账号Layout
    private ViewGroup loggedInContainer;
    //游客登录layout
    private ViewGroup registerFormContainer;
    private ViewGroup guestHintContainer;

    private ViewGroup facebookLoginContainer;
    private ViewGroup googleLoginContainer;
    //分隔线
    private View googleSectionDivider;
    // Facebook按钮
    private RippleButton facebookButton;
    private ViewGroup paymentInfoContainer;

    private View logoutRow;
    private EditText emailInput;
    private EditText passwordInput;
    private CheckBox privacyCheckBox;
    /**
     * Stored account state (login status, sign-in type, plan flags, expiry and saved account),
     * read by updateAccountViews, the handler and finishIfAccountReady.
     */
    private AccountPreferences userAccountState =
            AccountPreferences.getInstance();
    /**
     * Referral value from the launching intent's "param1"; when it is null or empty, register
     * sends the device id instead.
     */
    private String referralCode = "";
    /**
     * Mirrors the privacy checkbox, so switching the form back to create-account mode can restore
     * the submit button's enabled state.
     */
    private boolean privacyAccepted = false;
    /**
     * Email chosen for the form in initRegisterViews; handlePermissionResult fills it only while
     * it is still empty.
     */
    private String currentEmail;
    private AccountManager accountManager = AccountManager.getInstance();
    private LoadingDialog loadingDialog;
    /**
     * While true, each updateAccountViews call hides the logout row, the "or" text and the
     * Facebook button.
     */
    private boolean showSocialButtons = true;
    private ConnectionResult connectionResult;
    private GoogleApiClient googleApiClient;
    /**
     * Set from intent "param3"; when true, the next login or register success calls
     * finishIfAccountReady, which clears it.
     */
    private boolean upgradeRequested = false;
    private LoadingDialog facebookLoadingDialog;
    /**
     * Email passed in "param2"; when non-empty, initRegisterViews prefills it and opens the form
     * in sign-in mode.
     */
    private String intentEmail;
    private PaymentDialogHelper logoutHelper;
    private boolean googleSignInInProgress;
    /**
     * Set when Google sign-in is started from a click, and cleared in onActivityResult once the
     * client is connected or connecting.
     */
    private boolean googlePlusClickPending;
    private boolean viewDestroyed = false;

    private MessageDialog userExistDialog;
    /**
     * Built with no Looper argument, so it runs on the looper of the thread that creates the
     * fragment; listener callbacks only post codes here and all view work happens in this
     * callback.
     */
    private final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int msgWhat = msg.what;
            // Any result ends the wait, so both spinners close before the code is read; codes with
            // no case, such as 5 from onProfileNotLoggedIn, do nothing more.
            dismissLoadingDialog();
            dismissFacebookDialog();
            switch (msgWhat) {
                case -1:
                    showToast(getLocalString("network_unavailable_desc"));
                    break;
                // With upgradeRequested set, finishIfAccountReady may close the activity; the
                // views are refreshed and the password cleared either way.
                case 0: // 登录成功
                    if (upgradeRequested) {
                        finishIfAccountReady();
                    }
                    updateAccountViews();
                    passwordInput.setText("");
                    break;
                case 1:
                    showToast(getLocalString("read_scan_log_error_tip"));
                    break;
                case 2:
                    showUserExistDialog();
                    break;
                case 3:
                    showToast(getLocalString("password_error"));
                    break;
                case 4:
                    showToast(getLocalString("user_not_exist"));
                    break;
                case 14:
                    showToast(getLocalString("read_scan_log_error_tip"));
                    break;
                case 15:
                    showToast(getLocalString("email_binding_cap"));
                    break;
                case 30:
                    showToast(getLocalString("network_unavailable_desc"));
                    break;
                case 31:
                    showToast(getLocalString("email_invalid_str"));
                    break;
                case 32:
                    showToast(getLocalString("reset_input_password_msg"));
                    break;
                case 33:
                    // Profile sync failed: the views still refresh from stored state before the
                    // toast appears.
                    updateAccountViews();
                    showToast(getLocalString("payment_update_account_failed"));
                    break;
                case 34:
                    showToast(getLocalString("third_party_login_failed"));
                    break;
                case 35:
                    updateAccountViews();
                    // The cast relies on onProfileSynced boxing isPro into obj; a pro result for
                    // an account not yet marked type one starts AccountChecker with this activity.
                    boolean isPro = (Boolean) msg.obj;
                    if (isPro) {
                        if (!userAccountState.isTypeOne()) {
                            AccountChecker helper = AccountChecker.getInstance();
                            helper.setActivity(getActivity());
                            helper.startCheck();
                        }
                        showToast(getLocalString("payment_update_account_completed"));
                    }
                    break;
                case 36: // 注册成功
                    if (upgradeRequested) {
                        finishIfAccountReady();
                    } else {
                        // Read before the password field is cleared below, so the success dialog
                        // can include the password just registered.
                        String password = passwordInput.getText().toString();
                        showMessageDialog(null, getFormattedString("register_success_str", password));
                    }
                    updateAccountViews();
                    passwordInput.setText("");
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well; this Handler is not
            // subclassed, so that step does nothing.
            return false;
        }
    });

    public AccountLoginFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads launch parameters before onCreateView runs, so initRegisterViews can see
        // intentEmail; a missing "param1" leaves referralCode null, which register treats like
        // empty.
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            intentEmail = intent.getStringExtra("param2");
            referralCode = intent.getStringExtra("param1");
            upgradeRequested = intent.getBooleanExtra("param3", false);
        }
        // Registers this fragment's callbacks on the shared AccountManager instance.
        setAccountListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the inflater applies no layout params from the root element.
        View root = inflater.inflate(R.layout.E, null);
        // Views are built first; the account permission request uses code 5, and a grant lets
        // handlePermissionResult write the email into the form.
        initViews(root);
        //初始化权限
        requestPermissionGroup(PermissionList.getAccountPermissions(), 5);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Closes both spinners when the view goes away.
        viewDestroyed = true;
        dismissLoadingDialog();
        dismissFacebookDialog();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Refreshes before super.onResume, so returning from ModifyPwdActivity or any other screen
        // shows the current account state.
        updateAccountViews();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Google client connects only while the fragment is started and disconnects in onStop;
        // with no client both steps are skipped.
        if (googleApiClient == null) {
            return;
        }
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (googleApiClient == null) {
            return;
        }
        googleApiClient.disconnect();
    }

    /**
     * Returns true when online; otherwise shows the offline toast and returns false, so callers
     * just return.
     */
    private boolean checkNetworkAvailable() {
        if (NetworkUtil.isNetworkAvailable()) {
            return true;
        }
        showToast(getLocalString("network_unavailable_desc"));
        return false;
    }

    /**
     * Both dismiss helpers do nothing when the dialog was never built or is already hidden, so the
     * handler can call them on every message.
     */
    private void dismissFacebookDialog() {
        if (facebookLoadingDialog != null && facebookLoadingDialog.isShowing()) {
            facebookLoadingDialog.dismiss();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initFacebookLogin() {
        // The Facebook sign-in is FaceBookLoginActivity's; its token comes back to onActivityResult
        // (REQUEST_FACEBOOK_LOGIN), which looks up the email and signs in with it.
        // With the flag false, updateAccountViews no longer hides the Facebook button, the logout
        // row and the "or" text.
        showSocialButtons = false;
    }

    /**
     * Failure callbacks pass the manager's code straight through, so a new code needs a case in
     * messageHandler to show anything beyond closing the spinner.
     */
    private void setAccountListener() {
        accountManager.setListener(new AccountListener() {
            @Override
            public void onProfileSynced(boolean isPro) {
                // Code 35 carries the pro flag boxed as a Boolean in obj.
                Message msg = Message.obtain();
                msg.what = 35;
                msg.obj = isPro;
                messageHandler.sendMessage(msg);
            }

            public void onBindResult(int bindState) {
                messageHandler.sendEmptyMessage(bindState);
            }

            @Override
            public void onLogoutFailed(int error) {
                messageHandler.sendEmptyMessage(error);
            }

            @Override
            public void onRegisterSucceeded() {
                messageHandler.sendEmptyMessage(36);
            }

            @Override
            public void onLoginFailed(int loginState) {
                messageHandler.sendEmptyMessage(loginState);
            }

            @Override
            public void onProfileNotLoggedIn() {
                DebugLog.info("token error");
                messageHandler.sendEmptyMessage(5);
            }

            @Override
            public void onLoginSucceeded(int loginType) {
                // The sign-in type is stored before posting 0, so the refresh in the handler
                // already sees it; updateAccountViews treats 1 as email.
                userAccountState.setSigninType(loginType);
                messageHandler.sendEmptyMessage(0);
                DebugLog.debug("login success");
            }

            @Override
            public void onLogoutSucceeded() {
                // Ends any social session for the stored type, then resets the type to 0 and syncs
                // the profile; with type 3 and no Google client it returns early, so the type
                // stays and no sync is requested.
                switch (userAccountState.getSigninType()) {
                    case 2: { // Facebook: FaceBookLoginActivity keeps no session to close
                    }
                    break;
                    case 3: { // Google
                        if (googleApiClient == null) {
                            return;
                        }

                        if (googleApiClient.isConnected()) {
                            viewDestroyed = false;
                            Plus.AccountApi.clearDefaultAccount(googleApiClient);
                            googleApiClient.disconnect();
                        }
                    }
                    break;

                    default:
                        break;
                }

                userAccountState.setSigninType(0);
                accountManager.syncProfile(false);
                DebugLog.debug("logout success");
            }

            @Override
            public void onProfileSyncFailed() {
                messageHandler.sendEmptyMessage(33);
            }

            @Override
            public void onRegisterFailed(int registerState) {
                messageHandler.sendEmptyMessage(registerState);
            }
        });
    }

    /**
     * Fills only fixed labels and keeps the fields that updateAccountViews changes later;
     * paymentInfoContainer must already be set by initViews.
     */
    private void initPaymentViews() {
        planIcon = paymentInfoContainer.findViewById(R.id.f0);

        TextView toolBarTitle = paymentInfoContainer.findViewById(R.id.i0);
        emailText = paymentInfoContainer.findViewById(R.id.Gp);
        paymentTypeText = paymentInfoContainer.findViewById(R.id.Hp);
        TextView paymentTypeLabel = paymentInfoContainer.findViewById(R.id.j0);
        expiryText = paymentInfoContainer.findViewById(R.id.Ip);
        expiresLabel = paymentInfoContainer.findViewById(R.id.Jp);
        // Fetched as a clickable view; its id is one of those onViewClick switches on.
        getMoreText = (TextView) findClickableViewIn(paymentInfoContainer, R.id.J9);
        //添加下划线
        getMoreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        getMoreText.setText(getLocalString("get_more"));
        toolBarTitle.setText(getLocalString("payment_account"));
        paymentTypeLabel.setText(getLocalString("payment_type"));
        expiresLabel.setText(getLocalString("account_expires"));
    }

    /**
     * Lookups here are scoped to profileMenuContainer, so an id also used inside another container
     * resolves to a different view. The Google+ button and the "or" text start hidden.
     */
    private void initProfileMenu() {
        TextView changePasswordText = profileMenuContainer.findViewById(R.id.q6);
        TextView logoutText = profileMenuContainer.findViewById(R.id.bj);
        orText = profileMenuContainer.findViewById(R.id.Fp);

        changePasswordText.setText(getLocalString("change_password"));
        logoutText.setText(getLocalString("sign_out"));
        logoutRow = profileMenuContainer.findViewById(R.id.jp);

        // Views fetched with findClickableViewIn carry the ids that onViewClick dispatches on.
        facebookButton = (RippleButton) findClickableViewIn(profileMenuContainer, R.id.Yi);
        RippleButton googlePlusButton = (RippleButton) findClickableViewIn(profileMenuContainer, R.id.Zi);
        googlePlusButton.setVisibility(View.GONE);
        orText.setVisibility(View.GONE);

        logoutButton = (RippleButton) findClickableViewIn(profileMenuContainer, R.id.E5); // 退出
        guestHintContainer = (ViewGroup) findView(profileMenuContainer, R.id.hp);
        googleSectionDivider = findView(profileMenuContainer, R.id.kp);
        googleLoginContainer = (ViewGroup) findClickableViewIn(profileMenuContainer, R.id.ep);
        facebookLoginContainer = (ViewGroup) findClickableViewIn(profileMenuContainer, R.id.fp);

        googlePlusButton.setText(getLocalString("login_google_plus_str"));
        orText.setText("or");
        facebookButton.setText(getLocalString("sign_in_facebook"));
    }

    /**
     * Builds the form in create-account mode, then picks the email to prefill and sets up the two
     * linked texts.
     */
    private void initRegisterViews() {
        loggedInContainer = loginFormContainer.findViewById(R.id.ep); // 已经登录Layout
        registerFormContainer = loginFormContainer.findViewById(R.id.fp); // 游客登录Layout

        TextView titleText = loginFormContainer.findViewById(R.id.b0);
        TextView description1Text = loginFormContainer.findViewById(R.id.c0);
        TextView description2Text = loginFormContainer.findViewById(R.id.d0);
        TextView description3Text = loginFormContainer.findViewById(R.id.e0);

        titleText.setText(getLocalString("account_manager_new_desc_title"));
        description1Text.setText(getLocalString("account_manager_new_desc1"));
        description2Text.setText(getLocalString("account_manager_new_desc2_new"));
        description3Text.setText(getLocalString("account_manager_new_desc3"));

        submitButton = (RippleButton) findClickableViewIn(loginFormContainer, R.id.O5);
        submitButton.setText(getLocalString("create_account_str"));

        emailInput = loginFormContainer.findViewById(R.id.B8);
        emailInput.setHint(getLocalString("email_hint"));

        passwordInput = loginFormContainer.findViewById(R.id.F8);
        passwordInput.setHint(getLocalString("password_hint"));
        privacyCheckBox = loginFormContainer.findViewById(R.id.j6);
        // The checkbox gates only the create-account action; switching to sign-in in onViewClick
        // enables the button whatever its state.
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                privacyAccepted = isChecked;
                if (isChecked) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
        TextView privacyText = loginFormContainer.findViewById(R.id.En);
        privacyText.setText(ImageViewUtils.buildLinkText(getLocalString("register_privacy_msg"), getLocalString("privacy_policy"),
                getString(R.string.ki), getResources().getColor(
                        R.color.S1)));
        // A TextView passes taps to ClickableSpan links only when LinkMovementMethod is set.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        // Starts disabled because privacyAccepted stays false until the box is checked.
        submitButton.setEnabled(privacyAccepted);

        TextView forgetText = (TextView) findClickableViewIn(loginFormContainer, R.id.m9);
        forgetText.setText(Html.fromHtml("<u>" + getLocalString("forgot") + "</u>"));

        switchModeText = (TextView) findClickableViewIn(loginFormContainer, R.id.Gp);
        switchModeText.setText(getLocalString("or_sign_in_str"));

        AccountInfo accountInfo = userAccountState.loadAccount(false);
        // Email priority: a non-empty intent email, then a non-blank stored account email, then
        // AccountEmailUtils. A passed-in email also flips the form into sign-in mode.
        if (intentEmail != null && !"".equals(intentEmail)) {
            currentEmail = intentEmail;
            switchModeText.setText(getLocalString("create_account_str"));
            submitButton.setText(getLocalString("sign_in"));
        }
        DebugLog.info("email:" + currentEmail);
        // For example, with no intent email and a stored email of only spaces, the trim check
        // fails and the device account email is used.
        if (currentEmail == null || "".equals(currentEmail)) {
            if (accountInfo != null) {
                if (accountInfo.email != null && accountInfo.email.trim().length() > 0) {
                    currentEmail = accountInfo.email;
                } else {
                    currentEmail = AccountEmailUtils.getAccountEmail();
                }
            } else {
                currentEmail = AccountEmailUtils.getAccountEmail();
            }
        }

        // A blank result leaves the field empty rather than showing whitespace.
        if (currentEmail != null && currentEmail.trim().length() > 0) {
            emailInput.setText(currentEmail);
        } else {
            emailInput.setText("");
        }

        TextView google_plus_logined_tip = loginFormContainer.findViewById(R.id.T9);
        // The clickable span covers exactly the key text: with a prefix of length p (including the
        // added space) and a key of length k, it runs from p to p + k.
        String prefix = getLocalString("google_plus_logined_tip") + " ", key = getLocalString("google_plus_logined_tip_create_password");
        SpannableString googleTipTxt = new SpannableString(prefix + key);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyPolicyOpener.open();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        };
        googleTipTxt.setSpan(clickSpan, prefix.length(), prefix.length() + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        googleTipTxt.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.j4)), prefix.length(), prefix.length() + key.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        google_plus_logined_tip.setText(googleTipTxt);
        google_plus_logined_tip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The three containers are found first because every init method looks up its views inside one
     * of them.
     */
    private void initViews(View view) {
        paymentInfoContainer = view.findViewById(R.id.h0);
        loginFormContainer = view.findViewById(R.id.a0);
        profileMenuContainer = view.findViewById(R.id.Z);

        initPaymentViews();
        initRegisterViews();
        initProfileMenu();
    }

    // 登录Facebook
    private void startFacebookLogin() {
        // The outcome arrives in onActivityResult under REQUEST_FACEBOOK_LOGIN.
        startActivityForResult(new Intent(getActivity(), FaceBookLoginActivity.class), REQUEST_FACEBOOK_LOGIN);
    }

    /**
     * Checks network and the in-progress flag first; if the client is already connecting it only
     * shows the spinner, otherwise it checks Play Services before starting sign-in.
     */
    private void onGoogleLoginClick() {
        if (!checkNetworkAvailable()) {
            return;
        }

        if (googleSignInInProgress) {
            showToast(getLocalString("read_scan_log_error_tip"));
            return;
        }

        if (!googleApiClient.isConnecting()) {
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) {
                showToast(getLocalString("login_google_plus_unavailable"));
                return;
            }

            DebugLog.info("G+ click");
            // Records that sign-in came from a click before resolving or connecting.
            googlePlusClickPending = true;
            resolveGoogleSignInError();
        } else {
            showLoading("");
        }
    }

    /**
     * Called on login or register success while upgradeRequested is set; clearing the flag first
     * makes it act once per request.
     */
    private void finishIfAccountReady() {
        upgradeRequested = false;
        // Trial or type-one accounts keep the screen open; any other account gets the wait dialog
        // and the activity finishes.
        if (userAccountState.isTrialActive()) {
            DebugLog.info("free_trial_expire");
        } else if (userAccountState.isTypeOne()) {
            DebugLog.debug("has pro");
        } else {
            // The helper is built on first use and reused on later calls.
            if (logoutHelper == null) {
                logoutHelper = new PaymentDialogHelper();
            }
            logoutHelper.showWaitDialog();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    //退出提示框
    private void confirmSignOut() {
        // Does nothing when signed out, so a guest never sees the dialog.
        if (!userAccountState.isLoggedIn()) {
            return;
        }
        final MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitle(getLocalString("sign_out"));
        dialog.setMessage(getLocalString("sign_out_tip"));
        dialog.setNegativeButton(getLocalString("cancel"), new MessageDialog.DialogButtonListener() {

            @Override
            public void onClick(Button button) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getLocalString("ok"), new MessageDialog.DialogButtonListener() {

            @Override
            public void onClick(Button button) {
                // The spinner closes on the next message messageHandler gets; onLogoutSucceeded
                // posts none itself but requests a profile sync.
                dialog.dismiss();
                showLoading("");
                accountManager.logout();
            }
        });
        dialog.show();
    }

    /**
     * 重新再次尝试登录
     */
    private void resolveGoogleSignInError() {
        // Without a stored ConnectionResult it just connects; with one it launches the resolution,
        // whose outcome returns as REQUEST_RESOLVE_CONNECTION.
        showLoading("");
        if (connectionResult == null) {
            DebugLog.info("mConnectionResult is null");
            googleApiClient.connect();
            return;
        }

        try {
            DebugLog.debug("resolveSignInError");
            connectionResult.startResolutionForResult(getActivity(),
                    REQUEST_RESOLVE_CONNECTION);
        } catch (IntentSender.SendIntentException ex) {
            // The intent was canceled before it was sent. Return to the default
            // state and attempt to connect to get an updated ConnectionResult.
            connectionResult = null;
            googleApiClient.connect();
        }
    }

    /**
     * The message is used only when the dialog is first built; later calls reuse that dialog and
     * just show it if hidden.
     */
    private void showFacebookLoading(String msg) {
        if (facebookLoadingDialog == null) {
            facebookLoadingDialog = new LoadingDialog(getActivity(), msg, true);
        }

        if (!facebookLoadingDialog.isShowing()) {
            facebookLoadingDialog.show();
        }
    }

    /**
     * Same pattern as showFacebookLoading, kept as a separate dialog so Facebook and general waits
     * are closed independently.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), msg, true);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Shown for code 2 after a register attempt; OK retries with the same email and password as an
     * email login (type 1).
     */
    private void showUserExistDialog() {
        if (getActivity() == null) {
            return;
        }
        userExistDialog = new MessageDialog(getActivity());
        userExistDialog.setMessage(getLocalString("user_exist_and_login"));
        userExistDialog.setPositiveButton(getLocalString("ok"), new MessageDialog.DialogButtonListener() {

            @Override
            public void onClick(Button button) {
                String email = emailInput.getText().toString();
                String password = passwordInput.getText().toString();
                // 1: 邮箱登录
                accountManager.login(email, password, 1);
                userExistDialog.dismiss();
                showLoading(getLocalString("signing_up"));
                // Mirrors the sign-in branch of the mode toggle in onViewClick, so the labels and
                // button state match the login just started.
                switchModeText.setText(getLocalString("create_account_str"));
                submitButton.setText(getLocalString("sign_in"));
                privacyCheckBox.setVisibility(View.GONE);
                submitButton.setEnabled(true);
            }
        });
        userExistDialog.show();
    }

    @Override
    protected void onViewClick(View view) {
        // Quick repeat clicks are dropped before any id is checked.
        if (isClickTooFast()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.Zi) {// google登录
            onGoogleLoginClick();
        } else if (id == R.id.Yi) {// facebook登录
            startFacebookLogin();
        } else if (id == R.id.Gp) { // 注册/登录切换键
            // The mode lives only in the label text: comparing it to the localized or_sign_in_str
            // decides the direction, and the submit branch later reads the button text the same
            // way. The password is cleared on every switch.
            passwordInput.setText("");
            String textSwitch = switchModeText.getText().toString();
            if (getLocalString("or_sign_in_str").equals(textSwitch)) {// 已有账号，切换至登录
                switchModeText.setText(getLocalString("create_account_str"));
                submitButton.setText(getLocalString("sign_in"));
                privacyCheckBox.setVisibility(View.GONE);
                submitButton.setEnabled(true);
            } else {// 切换至创建账号
                switchModeText.setText(getLocalString("or_sign_in_str"));
                submitButton.setText(getLocalString("create_account_str"));
                privacyCheckBox.setVisibility(View.VISIBLE);
                submitButton.setEnabled(privacyAccepted);
            }
        } else if (id == R.id.O5) {// 注册/登录
            // Offline returns before the spinner appears, so no dialog is left open.
            if (!checkNetworkAvailable()) {
                return;
            }
            showLoading(getLocalString("signing_in"));
            // The submit label picks the action: create_account_str registers, and any other text
            // logs in with type 1.
            String button = submitButton.getText().toString();
            String email = emailInput.getText().toString();
            String password = passwordInput.getText().toString();

            if (getLocalString("create_account_str").equals(button)) {// 创建账号
                String referral;
                // Example: launched without "param1", referralCode is null, so the device id is
                // sent as the referral.
                if (referralCode == null || "".equals(referralCode)) {
                    referral = DeviceId.getDeviceId();
                } else {
                    referral = referralCode;
                }
                accountManager.register(email, password, referral);
            } else {// 登录
                accountManager.login(email, password, 1);
            }
        } else if (id == R.id.J9) { // 获取更多
            // This branch and the E5 branch both check purchase config and then close the
            // activity.
            PremiumChecker.getInstance().checkPurchaseConfig();
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.fp) { // 修改密码
            if (getActivity() != null) {
                startActivity(new Intent(getActivity(), ModifyPwdActivity.class));
            }
        } else if (id == R.id.ep) { // 退出
            if (!checkNetworkAvailable()) {
                return;
            }
            confirmSignOut();
        } else if (id == R.id.m9) { // 忘记密码
            PrivacyPolicyOpener.open();
        } else if (id == R.id.E5) { // 退出键
            PremiumChecker.getInstance().checkPurchaseConfig();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.debug("onActivityResult");
        // Google and Facebook results share this method; super is called after either branch and
        // for any other code.
        switch (requestCode) {
            case REQUEST_RESOLVE_CONNECTION:
            case REQUEST_RESOLVE_ERROR:
                DebugLog.debug("onActivityResult: " + resultCode + ", "
                        + Activity.RESULT_OK);

                // If the client is already connected or connecting, the click flag is cleared;
                // otherwise connect is retried, whatever the result code.
                if (googleApiClient.isConnected() || googleApiClient.isConnecting()) {
                    DebugLog.info(" sign in clicked false");
                    googlePlusClickPending = false;
                } else {
                    DebugLog.info(" Resolved a recoverable error, now try connect() again.");
                    googleApiClient.connect();
                }
                break;
            case REQUEST_FACEBOOK_LOGIN:
                // The Facebook spinner shows for every result here; code 1 closes it directly, and
                // other paths close it when a message reaches messageHandler.
                showFacebookLoading(getLocalString("signing_in"));
                DebugLog.info("resultCode=" + resultCode);
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            final String token = data.getStringExtra("token");
                            // The HTTP call runs on its own thread, and results reach the UI only
                            // through messageHandler. An empty response or a missing email posts
                            // 34, and so does an exception from the request or from JSON parsing.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // 换取用户信息
                                    String url = "https://graph.facebook.com/v2.3/me?fields=email&access_token="
                                            + token;
                                    try {
                                        HttpClientFactory http = HttpClientFactory.getInstance();
                                        // The token is sent as a query parameter to the Graph API
                                        // to read the account's email field.
                                        String response = http.fetchString(http.createClient(3000), url);
                                        if (response == null
                                                || response.length() <= 0) {
                                            messageHandler
                                                    .sendEmptyMessage(34);
                                            DebugLog.debug("授权失败");
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(
                                                response);
                                        String email = null;
                                        try {
                                            email = jsonObject.getString("email");
                                        } catch (Exception e) {
                                            messageHandler
                                                    .sendEmptyMessage(34);
                                            return;
                                        }
                                        if (email == null || "".equals(email)) {
                                            messageHandler
                                                    .sendEmptyMessage(34);
                                            DebugLog.debug("授权失败");
                                        } else {
                                            // The Facebook token goes in the password argument
                                            // with login type 2, the type onLogoutSucceeded
                                            // matches for Facebook.
                                            DebugLog.info("授权成功：" + email);
                                            accountManager
                                                    .login(email,
                                                            token,
                                                            2);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        messageHandler
                                                .sendEmptyMessage(34);
                                    }
                                }
                            }).start();
                        } else {
                            messageHandler
                                    .sendEmptyMessage(34);
                            DebugLog.debug("授权失败");
                        }
                        break;
                    // Result code 1 closes the spinner with no toast; any other code except
                    // RESULT_OK, including 0, reaches the default and posts 34.
                    case 1:
                        DebugLog.debug("RESULT_CANCELED");
                        dismissFacebookDialog();
                        break;
                    default:
                        messageHandler
                                .sendEmptyMessage(34);
                        DebugLog.debug("授权失败");
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the first grant flag is read; when it is granted and no email has been chosen yet, the
     * device account email fills the field.
     */
    @Override
    public boolean handlePermissionResult(int requestCode, String[] permissions,
                                       int length, boolean[] ret) {
        if (ret != null && ret.length > 0 && ret[0]) {
            if (TextUtils.isEmpty(currentEmail)) {
                currentEmail = AccountEmailUtils.getAccountEmail();
                if (!TextUtils.isEmpty(currentEmail)) {
                    emailInput.setText(currentEmail);
                }
            }
        }

        return super.handlePermissionResult(requestCode, permissions, length, ret);
    }

    /**
     * Public entry that syncs the profile with true; the spinner closes when a message such as 35
     * or 33 from the sync callbacks reaches messageHandler.
     */
    public void startAutoSignIn() {
        showLoading("");
        accountManager.syncProfile(true);
    }

    /**
     * 更新账号/套餐页面的显示状态
     */
    public void updateAccountViews() {
        // Derives all visibility from stored account state and the device id, so it can be rerun
        // at any time.
        String email = null;
        boolean isPro = userAccountState.isTypeOne();
        // Holds isTrialActive; a true value selects the trial label and icon below.
        boolean isFreeTrialExpired = userAccountState.isTrialActive();
        boolean isLoggedIn = userAccountState.isLoggedIn();

        if (isLoggedIn) {
            // 登录了账号
            guestHintContainer.setVisibility(View.GONE);
            registerFormContainer.setVisibility(View.GONE);
            loggedInContainer.setVisibility(View.VISIBLE);

            int loginType = userAccountState.getSigninType();
            // Email accounts (type 1) see the divider and both containers; any other type hides
            // the divider and the Facebook container but keeps the Google one.
            if (loginType == 1) { // 邮箱登录
                googleSectionDivider.setVisibility(View.VISIBLE);
                googleLoginContainer.setVisibility(View.VISIBLE);
                facebookLoginContainer.setVisibility(View.VISIBLE);
            } else {
                googleSectionDivider.setVisibility(View.GONE);
                facebookLoginContainer.setVisibility(View.GONE);
                googleLoginContainer.setVisibility(View.VISIBLE);
            }


            // Type-one accounts lose the logout row and button; the showSocialButtons check below
            // can hide the row again for others.
            if (isPro) {
                logoutRow.setVisibility(View.GONE);
                logoutButton.setVisibility(View.GONE);
            } else {
                logoutRow.setVisibility(View.VISIBLE);
                logoutButton.setVisibility(View.VISIBLE);
            }

            email = userAccountState.loadAccount(false).email;
        } else {
            // 没有登录
            registerFormContainer.setVisibility(View.VISIBLE);
            loggedInContainer.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
            guestHintContainer.setVisibility(View.VISIBLE);

            googleSectionDivider.setVisibility(View.GONE);
            facebookLoginContainer.setVisibility(View.GONE);
            googleLoginContainer.setVisibility(View.GONE);

            // 未登录时显示设备id的前8位
            email = DeviceId.getDeviceId();
            // Guests see the device id cut to 8 characters: a 16-character id shows its first 8,
            // while a 6-character id is shown whole.
            if (email.length() >= 8) {
                email = email.substring(0, 8);
            }
        }

        // Applied after both branches, so it overrides the logout row visibility set above.
        if (showSocialButtons) {
            logoutRow.setVisibility(View.GONE);
            orText.setVisibility(View.GONE);
            facebookButton.setVisibility(View.GONE);
        }

        emailText.setText(email);
        // Example: a type-one account shows the pro label, its icon and the expiry; a trial shows
        // the trial label; any other account gets the basic plan with no expiry.
        if (isPro || isFreeTrialExpired) {
            String paymentType = getLocalString(isPro ? "payment_pro_user" : "account_type_trial");
            paymentTypeText.setText(paymentType);
            planIcon.setImageResource(isPro ? R.mipmap.q7 : R.mipmap.r7);

            expiryText.setVisibility(View.VISIBLE);
            expiresLabel.setVisibility(View.VISIBLE);

            long expiresTime = userAccountState.getExpireTime();
            // A non-positive expire time shows an empty date rather than formatting it.
            String expiresDate = expiresTime <= 0 ? "" : DateUtil.formatDate(expiresTime);
            expiryText.setText(expiresDate);

            getMoreText.setVisibility(View.GONE);
        } else {
            // Get-more shows only for guests on the basic plan.
            if (isLoggedIn) {
                getMoreText.setVisibility(View.GONE);
            } else {
                getMoreText.setVisibility(View.VISIBLE);
            }

            String paymentType = getLocalString("payment_basic_user");
            paymentTypeText.setText(paymentType);
            expiryText.setVisibility(View.GONE);

            planIcon.setImageResource(R.mipmap.p7);

            expiresLabel.setVisibility(View.GONE);
        }
    }
}
