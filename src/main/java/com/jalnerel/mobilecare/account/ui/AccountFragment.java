/*
 * Runs the account screen: it shows who is signed in, their plan and expiry, and lets the user
 * register or sign in with email and password, sign in through Facebook or a Google token, sign
 * out, change the password or upgrade. Clicks arrive in onViewClick, which calls AccountService;
 * the service's results come back through the callback set in registerAccountCallbacks, which only
 * posts codes to messageHandler. messageHandler closes the dialogs and redraws through refreshUi.
 * The Facebook and Google sign-ins run on background threads and report through the same handler.
 * onCreate must read the intent extras before onCreateView binds the views, and bindViews must run
 * before refreshUi.
 */
package com.jalnerel.mobilecare.account.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.af;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.account.AccountService;
import com.jalnerel.mobilecare.account.helper.AccountHelper;
import com.jalnerel.mobilecare.account.helper.AccountUpgrader;
import com.jalnerel.mobilecare.account.helper.TrialOverDialog;
import com.jalnerel.mobilecare.account.manager.AccountManager;
import com.jalnerel.mobilecare.account.model.AccountInfo;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.framework.device.DeviceInfo;
import com.jalnerel.mobilecare.framework.net.HttpClient;
import com.jalnerel.mobilecare.framework.permission.PermissionHelper;
import com.jalnerel.mobilecare.framework.ui.BaseFragment;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.framework.util.DateFormatUtil;
import com.jalnerel.mobilecare.framework.util.IdUtils;
import com.jalnerel.mobilecare.framework.util.IntentFactory;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetworkUtils;
import com.jalnerel.mobilecare.framework.util.SpanUtils;
import com.jalnerel.mobilecare.sync.DataSync;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Besides being a screen, the fragment is passed to the GoogleApiClient builder as both listener
 * types, so the client reports back through the a(...) overrides near the end.
 */
public class AccountFragment extends BaseFragment
        implements GoogleApiClient.b_2,
        GoogleApiClient.c_2 {

    /**
     * Set in onDestroyView; the Google token thread checks it before fetching so a torn-down
     * screen starts no login.
     */
    private boolean destroyed;

    public static final int REQUEST_RESOLVE_ERROR = 1;//解决google验证中的错误
    /**
     * Used by fetchGoogleToken when the token needs the user's consent; the answer is routed back
     * through onActivityResult.
     */
    public static final int REQUEST_RECOVER_ERROR = 2;
    /**
     * Request code for FaceBookLoginActivity; its result is handled in the first branch of
     * onActivityResult.
     */
    public static final int REQUEST_FACEBOOK_LOGIN = 1000;
    /**
     * Stays null when the fragment had no activity in onCreate or the builder threw; onStart and
     * onStop skip it then.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Last result passed to a(ConnectionResult); resolveSignInError starts its resolution, and the
     * field is cleared when that intent cannot be sent.
     */
    private ConnectionResult playServiceError;
    /**
     * Gates the token fetch in a(Bundle): a connection without this flag never signs in. It is set
     * by the Google click and by granted consent, and cleared once a fetch starts.
     */
    private boolean signInClicked;//用户是否点击了G+登录

    /**
     * Set when building the client throws NoSuchMethodError; onGooglePlusClick then shows an error
     * toast instead of touching the client.
     */
    private boolean googleClientFailed;

    /**
     * Created on first use in handleTrialEnd and reused after that.
     */
    private TrialOverDialog trialOverDialog;

    /**
     * Reset to false by resetFlags; refreshUi hides the Facebook button and orText only while it
     * is true.
     */
    private boolean hideFacebook;

    /**
     * Each dialog is built once and reused, so the message passed on the first show is kept:
     * showProgress("") followed by showProgress("Signing in") still shows an empty message.
     */
    private LoadingDialog progressDialog;
    /**
     * Kept apart from progressDialog and used only by the Facebook flow; messageHandler dismisses
     * both on every message.
     */
    private LoadingDialog loadingDialog;

    /**
     * Prefill for the account field, taken in order from intentMode, the last account's email,
     * then IdUtils.getAccountEmail(); handlePermissionResult fills it later if it is still empty.
     */
    private String email;
    private AccountManager accountManager = AccountManager.getInstance();
    /**
     * Overwritten in onCreate by the "param1" extra, which is null when absent; registration falls
     * back to the device id when it is null or empty.
     */
    private String sourceId = "";
    private AccountService accountService = AccountService.getInstance();

    private ConfirmDialog confirmDialog;

    /**
     * The "param2" extra; when it is non-empty, bindCenterViews uses it as the email and opens the
     * screen in sign-in mode.
     */
    private String intentMode;

    /**
     * The "param3" extra; messages 0 and 36 call handleTrialEnd while it is true, and
     * handleTrialEnd clears it so this happens once.
     */
    private boolean finishOnRegister = false;//注册后需要finish此页面

    //<editor-fold desc="fields for views">

    private EditText accountEdit;
    private EditText passwordEdit;

    private ViewGroup loggedInLayout;
    private ViewGroup loggedOutLayout;
    private ViewGroup guestLayout;

    private TextView trialButton;
    private View dividerLine;
    private View dividerLine1;

    private TextView switchModeText;
    private RippleButton signInButton;

    private TextView emailText;
    private TextView planText;
    private TextView expiresText;
    private TextView expiresLabel;

    private TextView orText;
    private RippleButton facebookButton;
    private RippleButton getProButton;

    private ViewGroup signOutLayout;
    private ViewGroup changePwdLayout;

    private ImageView typeIcon;

    private ViewGroup centerLayout;
    private ViewGroup infoLayout;
    private ViewGroup bottomLayout;

    //</editor-fold>

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read here, before onCreateView, because bindCenterViews uses intentMode
        // to pick the starting mode.
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        if (activity != null) {
            Intent extra = activity.getIntent();
            intentMode = extra.getStringExtra("param2");
            sourceId = extra.getStringExtra("param1");
            finishOnRegister = extra.getBooleanExtra("param3", false);
        }

        // initGoogleClient already catches NoSuchMethodError; this catch only logs other
        // exceptions, and when one is thrown resetFlags is skipped.
        try {
            initGoogleClient();
            resetFlags();
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
        }

        // Registered in onCreate, before any click can start a request, so the first service
        // result already finds this fragment's handler.
        registerAccountCallbacks();
    }

    /**
     * The layout is inflated without a parent; all view fields are bound here, before onResume
     * calls refreshUi.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.account_fragment_layout, null);

        bindViews(mainView);

        // Below API 23 the permission is not asked for at runtime; the answer to request code 5
        // arrives in handlePermissionResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //请求码5：读取账户邮箱的权限
            requestRuntimePermissions(PermissionHelper.getAccountPermissions(), 5);
        }

        return mainView;
    }

    /**
     * The e() call here is paired with g() in onStop, so the client's work follows the fragment's
     * visible lifetime; both are skipped when the client was never built.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (googleApiClient == null)
            return;
        googleApiClient.e();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (googleApiClient == null)
            return;
        googleApiClient.g();
    }

    /**
     * The three containers are looked up first because each bind method searches only inside its
     * own container.
     */
    private void bindViews(View view) {
        infoLayout = (ViewGroup) view.findViewById(R.id.account_info_layout);
        centerLayout = (ViewGroup) view.findViewById(R.id.account_center);
        bottomLayout = (ViewGroup) view.findViewById(R.id.account_bottom);

        bindInfoViews();
        bindCenterViews();
        bindBottomViews();
    }

    /**
     * Fills the header card; emailText, planText and expiresText get their values later in
     * refreshUi.
     */
    private void bindInfoViews() {
        typeIcon = (ImageView) infoLayout.findViewById(R.id.account_info_header_icon);

        TextView title = (TextView) infoLayout.findViewById(R.id.account_title);
        emailText = (TextView) infoLayout.findViewById(R.id.view_text1);
        planText = (TextView) infoLayout.findViewById(R.id.view_text2);

        TextView planLabelText = (TextView) infoLayout.findViewById(R.id.account_type);
        expiresText = (TextView) infoLayout.findViewById(R.id.view_text3);
        expiresLabel = (TextView) infoLayout.findViewById(R.id.view_text4);

        // Views found with findClickableViewIn are the ones whose ids onViewClick handles.
        trialButton = (TextView) findClickableViewIn(infoLayout, R.id.get_trial_btn);
        // setFlags replaces every paint flag with the underline flag rather than adding it to the
        // others.
        trialButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        trialButton.setText(getLocalizedString("get_more"));

        title.setText(getLocalizedString("payment_account"));
        planLabelText.setText(getLocalizedString("payment_type"));
        expiresLabel.setText(getLocalizedString("account_expires"));
    }

    /**
     * Binds the email and password form. The labels on signInButton and switchModeText are the
     * only record of whether the form registers or signs in; onViewClick reads them back to
     * decide.
     */
    private void bindCenterViews() {
        loggedInLayout = (ViewGroup) centerLayout.findViewById(R.id.view_layout1);
        loggedOutLayout = (ViewGroup) centerLayout.findViewById(R.id.view_layout2);

        TextView title1 = (TextView) centerLayout.findViewById(R.id.account_des1);
        TextView desc1 = (TextView) centerLayout.findViewById(R.id.account_des2);
        TextView desc2 = (TextView) centerLayout.findViewById(R.id.account_des3);
        TextView desc3 = (TextView) centerLayout.findViewById(R.id.account_des4);

        title1.setText(getLocalizedString("account_manager_new_desc_title"));
        desc1.setText(getLocalizedString("account_manager_new_desc1"));
        desc2.setText(getLocalizedString("account_manager_new_desc2_new"));
        desc3.setText(getLocalizedString("account_manager_new_desc3"));

        // The form starts in register mode: the button says "create account" and the switch link
        // says "or sign in".
        signInButton = (RippleButton) findClickableViewIn(centerLayout, R.id.btn_sign_in);
        signInButton.setText(getLocalizedString("create_account_str"));

        accountEdit = (EditText) centerLayout.findViewById(R.id.edittext_account);
        accountEdit.setHint(getLocalizedString("email_hint"));
        passwordEdit = (EditText) centerLayout.findViewById(R.id.edittext_password);
        passwordEdit.setHint(getLocalizedString("password_hint"));

        TextView forgetPasswordBtn = (TextView) findClickableViewIn(centerLayout, R.id.forget_password);
        forgetPasswordBtn.setText(Html.fromHtml("<u>" + getLocalizedString("forgot") + "</u>"));

        switchModeText = (TextView) findClickableViewIn(centerLayout, R.id.view_text1);
        switchModeText.setText(getLocalizedString("or_sign_in_str"));

        // Read before the mode check so the last account's email can serve as a fallback below.
        AccountInfo info = accountManager.getAccountInfo(false);

        // A non-empty intentMode both supplies the email and flips the labels to sign-in mode.
        if (intentMode != null && !"".equals(intentMode)) {//判断模式并设置相关显示
            email = intentMode;
            switchModeText.setText(getLocalizedString("create_account_str"));
            signInButton.setText(getLocalizedString("sign_in"));
        }
        Logger.debug("email:" + email);
        // Only reached when intentMode gave nothing; an account email that is null, empty or only
        // blanks falls through to IdUtils.getAccountEmail().
        if (email == null || "".equals(email)) {
            //获取上一次登录的邮箱
            if (info == null || info.email == null || info.email.trim().length() <= 0) { //上次登录信息没有邮箱
                email = IdUtils.getAccountEmail();
            }else{
                email=info.email;
            }
        }

        // An email of only blanks leaves the field empty instead of filling it with spaces.
        if (email != null && email.trim().length() > 0) {
            accountEdit.setText(email);
        } else {
            accountEdit.setText("");
        }

        // Builds a tip whose suffix is a link. With prefix "Tip " (4 chars) and suffix "Set" (3
        // chars), the clickable span covers indexes 4 to 7 of "Tip Set".
        TextView googlePlusTipTv = (TextView) centerLayout.findViewById(R.id.google_plus_logined_tip_tv);
        String prefixContent = getLocalizedString("google_plus_logined_tip") + " ";
        String suffixContent = getLocalizedString("google_plus_logined_tip_create_password");
        SpannableString spannable = new SpannableString(prefixContent + suffixContent);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@af View widget) {
                IntentFactory.openResetPassword();
            }

            @Override
            public void updateDrawState(@af TextPaint ds) {
                // Draws the link underlined and without a shadow, whatever the TextView's own
                // style.
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        }, prefixContent.length(), prefixContent.length() + suffixContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.white_1)), prefixContent.length(),
                prefixContent.length() + suffixContent.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        googlePlusTipTv.setText(spannable);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, and
        // the link could not be clicked.
        googlePlusTipTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Binds the sign-out, change-password, Facebook and get-pro controls, whose visibility
     * refreshUi sets later.
     */
    private void bindBottomViews() {
        TextView changePwdBtn = (TextView) bottomLayout.findViewById(R.id.change_pwd_view);
        TextView signOutBtn = (TextView) bottomLayout.findViewById(R.id.sign_out_text);
        orText = (TextView) bottomLayout.findViewById(R.id.view_text);

        changePwdBtn.setText(getLocalizedString("change_password"));
        signOutBtn.setText(getLocalizedString("sign_out"));

        dividerLine = bottomLayout.findViewById(R.id.view_line);
        facebookButton = (RippleButton) findClickableViewIn(bottomLayout, R.id.sign_in_facebook);
        RippleButton googlePlusButton = (RippleButton) findClickableViewIn(bottomLayout, R.id.sign_in_google_plus);
        // The Google+ button and orText start hidden; refreshUi only ever hides orText, so neither
        // is shown again.
        googlePlusButton.setVisibility(View.GONE);
        orText.setVisibility(View.GONE);
        getProButton = (RippleButton) findClickableViewIn(bottomLayout, R.id.btn_get_pro);
        guestLayout = (ViewGroup) findView(bottomLayout, R.id.view_layout4);
        dividerLine1 = findView(bottomLayout, R.id.view_line1);
        signOutLayout = (ViewGroup) findClickableViewIn(bottomLayout, R.id.view_layout1);
        changePwdLayout = (ViewGroup) findClickableViewIn(bottomLayout, R.id.view_layout2);

        googlePlusButton.setText(getLocalizedString("login_google_plus_str"));
        orText.setText("or");
        facebookButton.setText(getLocalizedString("sign_in_facebook"));
    }

    /**
     * Returns with googleApiClient still null when the fragment is not attached; NoSuchMethodError
     * is caught and turned into googleClientFailed.
     */
    private void initGoogleClient() {
        try {
            if (getActivity() == null)
                return;
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(Plus.API, Plus.PlusOptions.builder().build())
                    .addScope(Plus.c)
                    .a((GoogleApiClient.b_2) this)
                    .a((GoogleApiClient.c_2) this)
                    .c();
        } catch (NoSuchMethodError e) {
            googleClientFailed = true;
            Logger.e(e.getMessage());
        }
    }

    /**
     * Only hideFacebook is reset here.
     */
    private void resetFlags() {
        hideFacebook = false;
    }

    /**
     * Each callback only posts a code or records state; showing dialogs and redrawing happens in
     * messageHandler. Service codes are sent as message codes unchanged, so they share one switch
     * with local codes such as 33 to 36.
     */
    private void registerAccountCallbacks() {
        accountService.setCallback(new AccountService.AccountCallback() {
            @Override
            public void onLoginSuccess(int responseCode) {
                // The login is saved before message 0 is posted, so the refreshUi it triggers
                // already sees the signed-in state.
                accountManager.saveLogin(responseCode);
                messageHandler.sendEmptyMessage(0);
                Logger.e("login success");
            }

            @Override
            public void onLoginFailed(int failedCode) {
                messageHandler.sendEmptyMessage(failedCode);
            }

            @Override
            public void onLogoutSuccess() {
                // Only login type 3, the Google login from fetchGoogleToken, needs extra work on
                // the client before the type is reset.
                switch (accountManager.getLoginType()) {
                    case 3:
                        if (googleApiClient == null) return;
                        if (googleApiClient.j()) {
                            destroyed = false;
                            Plus.AccountApi.b(googleApiClient);
                            googleApiClient.g();
                        }
                        break;
                }
                // The login type is reset to 0 and the account refreshed with false; the outcome
                // returns through onAccountUpdated or onAccountUpdateFailed.
                accountManager.setLoginType(0);
                accountService.refreshAccount(false);

                Logger.e("logout success");
            }

            @Override
            public void onRegisterFailed(int errorCode) {
                messageHandler.sendEmptyMessage(errorCode);
            }

            @Override
            public void onAccountUpdated(boolean completed) {
                // Message 35 carries the completed flag in obj as a Boolean; messageHandler casts
                // it back.
                Message msg = Message.obtain();
                msg.what = 35;
                msg.obj = completed;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onAccountUpdateFailed() {
                messageHandler.sendEmptyMessage(33);
            }

            @Override
            public void onRegisterSuccess() {
                // The success message is posted before the data sync is prepared and then started,
                // in that order.
                messageHandler.sendEmptyMessage(36);
                DataSync.prepare();
                DataSync.start();
            }

            @Override
            public void onRequestFailed(int responseCode) {
                messageHandler.sendEmptyMessage(responseCode);
            }

            @Override
            public void onTokenError() {
                Logger.debug("token error");
                // Message 5 has no case of its own; handling it only closes any open dialog.
                messageHandler.sendEmptyMessage(5);
            }
        });
    }

    @Override
    public void onResume() {
        // Redraws before super.onResume so the screen shows the current account state each time it
        // returns to the front.
        refreshUi();
        super.onResume();
    }

    /**
     * Sets every visibility from three account flags. Login type 1 (email and password) also shows
     * change password, while other types show only sign out. A guest sees the first 8 characters
     * of the device id: "abcdef123456" becomes "abcdef12", and an id shorter than 8 is shown
     * whole.
     */
    public void refreshUi() {
        boolean hasPro = accountManager.hasPro();
        boolean hasTrial = accountManager.hasTrial();
        boolean logined = accountManager.isLoggedIn();
        String infoText;//用于显示账户的邮箱或设备ID
        if (logined) {
            guestLayout.setVisibility(View.GONE);
            loggedOutLayout.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.VISIBLE);
            if (accountManager.getLoginType() == 1) {
                dividerLine1.setVisibility(View.VISIBLE);
                signOutLayout.setVisibility(View.VISIBLE);
                changePwdLayout.setVisibility(View.VISIBLE);
            } else {
                dividerLine1.setVisibility(View.GONE);
                changePwdLayout.setVisibility(View.GONE);
                signOutLayout.setVisibility(View.VISIBLE);
            }

            if (hasPro) {//pro用户隐藏获取pro按钮
                dividerLine.setVisibility(View.GONE);
                getProButton.setVisibility(View.GONE);
            } else {
                dividerLine.setVisibility(View.VISIBLE);
                getProButton.setVisibility(View.VISIBLE);
            }
            AccountInfo accountInfo = accountManager.getAccountInfo(false);
            infoText = accountInfo.email;
        } else {
            loggedOutLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);

            getProButton.setVisibility(View.GONE);

            guestLayout.setVisibility(View.VISIBLE);

            dividerLine1.setVisibility(View.GONE);
            changePwdLayout.setVisibility(View.GONE);
            signOutLayout.setVisibility(View.GONE);
            infoText = DeviceInfo.getDeviceId();
            if (infoText.length() >= 8)
                infoText = infoText.substring(0, 8);
        }

        if (hideFacebook) {
            orText.setVisibility(View.GONE);
            facebookButton.setVisibility(View.GONE);
        }

        emailText.setText(infoText);

        // Pro wins over trial in both label and icon. An expiry time of 0 or less leaves the date
        // text empty while the label stays visible.
        if (hasPro || hasTrial) {
            planText.setText(
                    hasPro ?
                            getLocalizedString("payment_pro_user") :
                            getLocalizedString("account_type_trial")
            );

            typeIcon.setImageResource(hasPro ? R.mipmap.type_pro : R.mipmap.type_trial);

            expiresText.setVisibility(View.VISIBLE);
            expiresLabel.setVisibility(View.VISIBLE);

            String msg = "";
            long expireTime = accountManager.getExpireTime();
            if (expireTime > 0) {
                msg = DateFormatUtil.formatDate(accountManager.getExpireTime());
            }
            expiresText.setText(msg);

            trialButton.setVisibility(View.GONE);


        } else {
            //未登录状态，用户获取更多按钮显示
            if (logined) {
                trialButton.setVisibility(View.GONE);
            } else {
                trialButton.setVisibility(View.VISIBLE);
            }

            planText.setText(getLocalizedString("payment_basic_user"));

            expiresText.setVisibility(View.GONE);

            typeIcon.setImageResource(R.mipmap.type_free);
            expiresLabel.setVisibility(View.GONE);

        }

    }

    /**
     * The dialog is created once and its message is fixed then; later calls only show it again if
     * it is hidden.
     */
    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity(), msg, true);
        }
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Safe to call at any time: it does nothing when the dialog was never created or is already
     * hidden.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Same reuse rule as showProgress, for the separate Facebook dialog.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), msg, true);
        }
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Marks the fragment destroyed before teardown so a pending token thread returns, and closes
     * both dialogs so no window outlives the view.
     */
    @Override
    public void onDestroyView() {
        destroyed = true;
        dismissProgress();
        dismissLoading();
        super.onDestroyView();

    }

    /**
     * The Facebook branch shows the loading dialog for every result code; each path that follows
     * either posts a message, which dismisses it, or dismisses it directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {//这里用于接收google和facebook验证相关回调
        Logger.e("onActivityResult");
        switch (requestCode) {
            case REQUEST_FACEBOOK_LOGIN:
                showLoading(getLocalizedString("signing_in"));
                Logger.debug("resultCode=" + resultCode);
                // -1 is Activity.RESULT_OK. The token from the "token" extra is exchanged for the
                // user's email by a Facebook Graph request on a new thread, since Android forbids
                // network calls on the main thread.
                if (resultCode == -1) {
                    if (data != null) {
                        final String token = data.getStringExtra("token");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String url = "https://graph.facebook.com/v2.3/me?fields=email&access_token=" + token;
                                try {
                                    String res = HttpClient.getInstance().get(url);

                                    if (res != null && res.length() > 0) {
                                        JSONObject json = new JSONObject(res);
                                        String email;
                                        try {
                                            // A response without an "email" key makes getString
                                            // throw; that is reported as message 34, the
                                            // third-party login failure.
                                            email = json.getString("email");
                                        } catch (Exception e) {
                                            messageHandler.sendEmptyMessage(34);
                                            return;
                                        }
                                        if (email != null && !"".equals(email)) {
                                            Logger.debug("授权成功：" + email);
                                            // On success the Facebook token is passed as the
                                            // password with login type 2; the result returns
                                            // through the service callback.
                                            accountService.login(email, token, 2);
                                        } else {
                                            messageHandler.sendEmptyMessage(34);
                                            Logger.e("授权失败");
                                        }
                                    } else {
                                        messageHandler.sendEmptyMessage(34);
                                        Logger.e("授权失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    messageHandler.sendEmptyMessage(34);
                                }
                            }
                        }).start();

                    } else {
                        messageHandler.sendEmptyMessage(34);
                        Logger.e("授权失败");
                    }
                } else if (resultCode == 1) {
                    Logger.e("RESULT_CANCELED");
                    dismissLoading();
                } else {
                    messageHandler.sendEmptyMessage(34);
                    Logger.e("授权失败");
                }
                break;
            case REQUEST_RECOVER_ERROR:
                // With the consent given, a(Bundle) fetches the token again: now if the client is
                // still connected, else once it has reconnected. Without it, the sign-in ends.
                if (resultCode == -1) {
                    // The flag is set first because a(Bundle) returns early and fetches no token
                    // without it.
                    signInClicked = true;
                    if (googleApiClient.j()) {
                        a((Bundle) null);
                    }
                } else {
                    dismissProgress();
                }
                break;
            case REQUEST_RESOLVE_ERROR:
                // The result code is only logged; the branch decides from the client's own j() and
                // k() results alone.
                Logger.e("onActivityResult: " + resultCode + ", -1");
                // When both checks are false, e() is called again; otherwise signInClicked is
                // cleared so a later connection does not start a sign-in by itself.
                if (!googleApiClient.j()
                        && !googleApiClient.k()) {
                    Logger.debug(" Resolved a recoverable error, now try connect() again.");
                    googleApiClient.e();
                } else {
                    Logger.debug(" sign in clicked false");
                    signInClicked = false;
                }
                break;
        }
    }

    /**
     * Shows progress, then calls e() when no error is stored, or starts the stored error's
     * resolution, whose answer comes back as REQUEST_RESOLVE_ERROR. If that intent cannot be sent,
     * the error is dropped and e() is called instead.
     */
    private void resolveSignInError() {
        showProgress("");
        if (playServiceError == null) {
            Logger.debug("mConnectionResult is null");
            googleApiClient.e();

        } else {
            try {
                Logger.e("resolveSignInError");
                playServiceError.startResolutionForResult(getActivity(), REQUEST_RESOLVE_ERROR);
            } catch (IntentSender.SendIntentException e) {
                playServiceError = null;
                googleApiClient.e();
            }
        }
    }

    /**
     * Clears finishOnRegister so it runs once per flag. A trial or pro account only logs; with
     * neither, the trial-over dialog is shown and the hosting activity is finished.
     */
    private void handleTrialEnd() {
        finishOnRegister = false;
        if (accountManager.hasTrial()) {
            Logger.debug("free_trial_over");
        } else {
            if (accountManager.hasPro()) {
                Logger.e("has pro");
            } else { //既无试用也无pro时展示试用结束页并关闭当前页
                if (trialOverDialog == null)
                    trialOverDialog = new TrialOverDialog(getActivity());
                trialOverDialog.showDialog();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Shown for message 2. The OK button signs in with the same email and password as login type 1
     * and switches the form to sign-in mode. The dialog is kept in a field so its own listener can
     * dismiss it.
     */
    private void showUserExistDialog() {
        if (getActivity() == null) {
            return;
        }
        confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setMessage(getLocalizedString("user_exist_and_login"));
        confirmDialog.setPositiveButton(getLocalizedString("ok"), new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onClick(Button b) {
                String account = accountEdit.getText().toString();
                String pwd = passwordEdit.getText().toString();
                accountService.login(account, pwd, 1);
                confirmDialog.dismiss();
                showProgress(getLocalizedString("signing_up"));
                switchModeText.setText(getLocalizedString("create_account_str"));
                signInButton.setText(getLocalizedString("sign_in"));
            }
        });
        confirmDialog.show();
    }

    /**
     * The result comes back to onActivityResult as REQUEST_FACEBOOK_LOGIN.
     */
    private void startFacebookLogin() {
        Intent intent = new Intent(getActivity(), FaceBookLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, REQUEST_FACEBOOK_LOGIN);
    }

    /**
     * After the network check, a failed client build gives a toast. When k() is false, Play
     * services must be available before the flag is set and the error resolved. When k() is true,
     * only a progress dialog is shown, which the a(...) callbacks dismiss.
     */
    private void onGooglePlusClick() {
        if (!checkNetwork())//网络检测
            return;
        if (googleClientFailed) { //google service生成类失败
            showLongToast(getLocalizedString("read_scan_log_error_tip"));
        } else if (!googleApiClient.k()) {
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) { //google相关包不存在
                showToast(getLocalizedString("login_google_plus_unavailable"));
            } else { //尝试解决登录错误
                Logger.debug("G+ click");
                signInClicked = true;
                resolveSignInError();
            }
        } else {
            showProgress("");
        }
    }

    /**
     * Clicks that come too quickly after the last one are dropped before any id is checked.
     */
    @Override
    protected void onViewClick(View view) {
        if (isClickTooFast()) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.sign_in_google_plus) {
            onGooglePlusClick();
        } else if (viewId == R.id.sign_in_facebook) {
            startFacebookLogin();
        } else if (viewId == R.id.view_text1) { //切换登录/注册模式
            passwordEdit.setText("");
            String tmp = switchModeText.getText().toString();
            if (getLocalizedString("or_sign_in_str").equals(tmp)) {
                switchModeText.setText(getLocalizedString("create_account_str"));
                signInButton.setText(getLocalizedString("sign_in"));
            } else {
                switchModeText.setText(getLocalizedString("or_sign_in_str"));
                signInButton.setText(getLocalizedString("create_account_str"));
            }

        } else if (viewId == R.id.btn_sign_in) {
            if (!checkNetwork()) {
                return;
            }
            // The progress shown here is dismissed by whichever message the service's callback
            // posts.
            showProgress(getLocalizedString("signing_in"));
            String buttonText = signInButton.getText().toString();
            String account = accountEdit.getText().toString();
            String pwd = passwordEdit.getText().toString();

            // The mode is read from the button label. Registering sends sourceId, or the device id
            // when sourceId is null or empty; signing in uses login type 1.
            if (getLocalizedString("create_account_str").equals(buttonText)) {
                String sourceIdTmp = sourceId;
                if(sourceIdTmp==null||"".equals(sourceIdTmp)){
                    sourceIdTmp= DeviceInfo.getDeviceId();
                }
                accountService.register(account, pwd, sourceIdTmp);
            } else {
                accountService.login(account, pwd, 1);
            }
        }
        else if (viewId == R.id.get_trial_btn || viewId == R.id.btn_get_pro) {
            // Both the get-more link and the get-pro button start the upgrade and then finish the
            // hosting activity.
            AccountUpgrader.getInstance().upgrade();
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (viewId == R.id.view_layout2) {
            if (getActivity() != null) {
                startActivity(new Intent(getActivity(), ModifyPwdActivity.class));
            }
        } else if (viewId == R.id.view_layout1) {
            if (!checkNetwork()) {
                return;
            }
            // The network is checked before the confirmation dialog, so no dialog appears while
            // offline.
            showSignOutDialog();
        } else if (viewId == R.id.forget_password) {
            IntentFactory.openResetPassword();
        }

    }

    /**
     * Shows the network-unavailable toast and returns false when there is no network; callers stop
     * on false.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable()) { //网络检测
            showLongToast(getLocalizedString("network_unavailable_desc"));
            return false;
        }
        return true;
    }

    /**
     * Shows progress and asks the service for a refresh with true; the progress closes with the
     * next message messageHandler handles.
     */
    public void logout() {
        showProgress("");
        accountService.refreshAccount(true);
    }

    /**
     * Does nothing when no one is signed in. OK calls accountService.logout(), whose success runs
     * onLogoutSuccess in the registered callback.
     */
    private void showSignOutDialog() {
        if (!accountManager.isLoggedIn()) {
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setTitle(getLocalizedString("sign_out"));
        dialog.setMessage(getLocalizedString("sign_out_tip"));
        dialog.setNegativeButton(getLocalizedString("cancel"), new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onClick(Button b) {
                dialog.dismiss();
            }
        });

        dialog.setPositiveButton(getLocalizedString("ok"), new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onClick(Button b) {
                dialog.dismiss();
                showProgress("");
                accountService.logout();
            }
        });
        dialog.show();
    }

    /**
     * Stores the result for the next resolveSignInError and shows an error toast only if the user
     * had asked to sign in.
     */
    @Override
    public void a(ConnectionResult connectionResult) {
        Logger.e("connection failed");
        playServiceError = connectionResult;
        if (signInClicked) {
            showLongToast(getLocalizedString("read_scan_log_error_tip"));
        }
        dismissProgress();
    }

    /**
     * The account name is read only with GET_ACCOUNTS granted; without it, or when it is empty,
     * the method returns before the token step.
     */
    @Override
    public void a(Bundle bundle) {
        Logger.e("onConnected");
        dismissProgress();
        String account = null;
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED) {
            account = Plus.AccountApi.getAccountName(googleApiClient);
        }

        Logger.debug("G+ account: " + account);
        if (SpanUtils.isEmpty(account))
            return;

        // Connections the user did not ask for, such as the e() call in onStart, stop here.
        if (!signInClicked) { //用户未点击G+登录时不获取token
            Logger.e("mSignInClicked false");
            return;
        }
        Logger.debug("get token");
        fetchGoogleToken(account);
        // Cleared after the fetch thread starts, so the next connection needs a new click or
        // consent before it signs in again.
        signInClicked = false;
    }

    /**
     * Only closes the progress dialog; nothing is retried here.
     */
    @Override
    public void a(int i) {
        Logger.e("onConnectionSuspended");
        dismissProgress();
    }

    /**
     * Fetches the token on a new thread; a non-empty result is used as the password for login type
     * 3. A consent the token needs is asked of the user; other failures go to messageHandler.
     */
    private void fetchGoogleToken(final String account) {
        // The dialog stays up until messageHandler dismisses it, or a(...) does on the next client
        // callback.
        showProgress(getLocalizedString("signing_in"));
        new Thread() {
            @Override
            public void run() {
                try {
                    // Checked once, before the network fetch; destruction during the fetch does
                    // not stop the login below.
                    if (destroyed)
                        return;
                    // The scope string asks for the Google+ login permission; an empty token
                    // returns without posting a message.
                    String token = GoogleAuthUtil.b(AppContext.getContext(), account,
                            "oauth2:https://www.googleapis.com/auth/plus.login", new Bundle());
                    if (SpanUtils.isEmpty(token))
                        return;

                    accountService.login(account, token, 3);
                    Logger.debug("account: " + account + ",token received");
                } catch (final UserRecoverableAuthException e) {
                    // The user is asked, on the main thread, for the consent the token needs; the
                    // answer returns to onActivityResult (REQUEST_RECOVER_ERROR), which fetches
                    // the token again.
                    messageHandler.post(() -> {
                        // startActivityForResult needs the fragment to be attached; otherwise the
                        // failure is reported as message 34.
                        if (isAdded() && e.getIntent() != null) {
                            startActivityForResult(e.getIntent(), REQUEST_RECOVER_ERROR);
                        } else {
                            messageHandler.sendEmptyMessage(34);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException is reported as -1, which shows the network-unavailable toast.
                    messageHandler.sendEmptyMessage(-1);
                } catch (GoogleAuthException e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(34);
                }
            }
        }.start();
    }

    /**
     * Every account result ends up here. The handler uses the looper of the thread that built the
     * fragment, so code in the callback may touch views even when a message comes from a
     * background thread.
     */
    private final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Both dialogs close before the switch, so every code, even unknown ones that hit
            // default, ends any progress shown.
            dismissProgress();
            dismissLoading();
            switch (msg.what) {
                case -1: //网络不可用
                    showLongToast(getLocalizedString("network_unavailable_desc"));
                    break;
                case 0: //登录成功
                    // handleTrialEnd may finish the activity, but refreshUi and clearing the
                    // password still run after it.
                    if (finishOnRegister) {
                        handleTrialEnd();
                    }
                    refreshUi();
                    passwordEdit.setText("");
                    break;
                case 1:
                case 14:
                    showLongToast(getLocalizedString("read_scan_log_error_tip"));
                    break;
                case 2: //用户已存在
                    showUserExistDialog();
                    break;
                case 3: //登录失败-密码错误
                    showLongToast(getLocalizedString("password_error"));
                    break;
                case 4: //登录失败-邮箱不存在
                    showLongToast(getLocalizedString("user_not_exist"));
                    break;
                case 5: //token错误
                    break;
                case 15: //超过邮箱的最大设备绑定上限
                    showLongToast(getLocalizedString("email_binding_cap"));
                    break;
                case 30: //网络中断
                    showLongToast(getLocalizedString("network_unavailable_desc"));
                    break;
                case 31: //邮箱错误
                    showLongToast(getLocalizedString("email_invalid_str"));
                    break;
                case 32: //密码错误
                    showLongToast(getLocalizedString("reset_input_password_msg"));
                    break;
                case 33: //更新账户失败
                    refreshUi();
                    showLongToast(getLocalizedString("payment_update_account_failed"));
                    break;
                case 34: //第三方登录失败
                    showLongToast(getLocalizedString("third_party_login_failed"));
                    break;
                case 35: //更新账户完成
                    refreshUi();
                    // The cast unboxes the flag set by onAccountUpdated. AccountHelper starts only
                    // after a completed update that left the account without pro.
                    if ((Boolean) msg.obj) {
                        if (!accountManager.hasPro()) {
                            AccountHelper ah = AccountHelper.getInstance();
                            ah.init(getActivity());
                            ah.start();
                        }
                        showLongToast(getLocalizedString("payment_update_account_completed"));
                    }
                    break;
                case 36:
                    if (finishOnRegister) {
                        handleTrialEnd();
                    } else {
                        // The password is read before it is cleared two lines below, so the
                        // success dialog can include it in the register_success_str text.
                        String pwd = passwordEdit.getText().toString();
                        showMessageDialog(null,
                                getFormattedString("register_success_str", new Object[]{pwd}));
                    }
                    refreshUi();
                    passwordEdit.setText("");
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run too, which does nothing for a plain
            // Handler.
            return false;
        }
    });

    /**
     * Only the first result is checked. A granted permission fills the field only while email is
     * still empty, so an email from the intent or the last account is never replaced.
     */
    @Override
    @TargetApi(23)
    public boolean handlePermissionResult(int code, String[] permissions, int index, boolean[] results) {
        if (results != null && results.length > 0 && results[0] && TextUtils.isEmpty(email)) {
            email = IdUtils.getAccountEmail();
            if (!TextUtils.isEmpty(email)) {
                accountEdit.setText(email);
            }
        }
        return super.handlePermissionResult(code, permissions, index, results);
    }

}
