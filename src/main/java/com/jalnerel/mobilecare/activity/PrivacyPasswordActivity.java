/*
 * Drives the privacy password screen: it creates a first password, checks an existing one, or
 * replaces it once the old password or the security question has been confirmed. onCreate reads
 * the mode from the "param1" extra and takes the stored PasswordInfo. It then calls
 * loadPrivacyData, which either reuses a cached verify result or starts PrivacyDbVerifier and
 * waits for onResult. Each pad entry reaches checkPassword, which picks a flow by mode and
 * password state and ends in a background task, a migration thread, a returned result or the
 * locker screen. firstInput, needsOldPassword, problemVerified and initPending carry state between
 * these calls, and refreshUi redraws the tip and the forgot button from them.
 */
package com.jalnerel.mobilecare.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.storage.PrivacyPrefs;
import com.jalnerel.mobilecare.slidemenu.pl.fragment.PasswordPadFragment;
import com.jalnerel.mobilecare.helper.CreatePasswordTask;
import com.jalnerel.mobilecare.helper.EncodeCallback;
import com.jalnerel.mobilecare.helper.PrivacyDbVerifier;
import com.jalnerel.mobilecare.helper.PrivacyFileScanner;
import com.jalnerel.mobilecare.helper.PrivacyRestoreCallback;
import com.jalnerel.mobilecare.helper.PrivacyRestoreThread;
import com.jalnerel.mobilecare.helper.ResetPasswordTask;
import com.jalnerel.mobilecare.helper.VerifyListener;
import com.jalnerel.mobilecare.helper.VerifyResult;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.util.HashUtil;
import com.jalnerel.mobilecare.util.StringUtil;

public class PrivacyPasswordActivity extends BaseActivity implements PasswordPadFragment.OnPasswordListener,
        VerifyListener {
    /**
     * Modes that callers pass as "param1"; a missing or unknown value makes onCreate fall back to
     * MODE_SET_PASSWORD.
     */
    public static final int MODE_SET_PASSWORD = 1;
    public static final int MODE_VERIFY_PASSWORD = 2;

    /**
     * MODE_CHANGE and MODE_RESET reuse the values 1 and 2, so a test against MODE_VERIFY_PASSWORD
     * also matches an intent built with MODE_RESET.
     */
    private static final int MODE_CHANGE = MODE_SET_PASSWORD;
    private static final int MODE_RESET = MODE_VERIFY_PASSWORD;
    /**
     * MODE_CLEAR is entered only from onActivityResult after the security question is answered;
     * MODE_BACKGROUND is replaced by the default mode in onCreate and never kept.
     */
    private static final int MODE_CLEAR = 3;
    private static final int MODE_RESULT = 4;
    private static final int MODE_LOCKER = 5;
    private static final int MODE_BACKGROUND = 6;

    /**
     * Flag from the last VerifyResult, or 0 when the result was null; with a database version of 5
     * or more, a value of 0 or below lets checkPassword skip the migration dialog.
     */
    private int dbState;
    PasswordPadFragment passwordPad;
    /**
     * First of the two matching entries when setting or resetting a password; while it is empty,
     * the next entry counts as the first one.
     */
    String firstInput = "";
    /**
     * Set only when a reset intent arrives without PasswordInfo, so the old password must be
     * checked before a new one is taken.
     */
    private boolean needsOldPassword = false;
    /**
     * Set once the security question has been answered; after the new password is stored, onResult
     * then opens the locker instead of the question prompt.
     */
    private boolean problemVerified = false;
    public PasswordInfo passwordInfo;
    private LoadingDialog loadingDialog;
    /**
     * True from onCreate until the first load finishes; onResult uses it to tell the first load,
     * which redraws the screen, from the reload after a password was stored, which leaves the
     * screen.
     */
    private boolean initPending;
    private TextView tipView;
    LollipopDialog progressDialog;
    private final int defaultMode = MODE_SET_PASSWORD;
    public int mode;
    PrivacyPrefs privacyManager = PrivacyPrefs.getInstance();
    RotateAnimation loadingAnimation;
    ImageView loadingView;
    PrivacyRestoreCallback migrationCallback = new ProtectionExportCallback(this);
    EncodeCallback encodeCallback = new ProgressDismissCallback(this);

    /**
     * Builds a reset request; without passwordInfo, onCreate loads the stored one and asks for the
     * old password first.
     */
    public static Intent intentForPasswordInfo(Context context, PasswordInfo passwordInfo) {
        Intent i = baseIntent(context);
        i.putExtra("param1", MODE_RESET);
        if (passwordInfo != null) {
            i.putExtra("param2", passwordInfo);
        }
        return i;
    }

    /**
     * Builds a request that only checks the password and hands the PasswordInfo back through
     * returnResult, for use with startActivityForResult.
     */
    public static Intent intentForVerify(Context context) {
        Intent i = baseIntent(context);
        i.putExtra("param1", MODE_RESULT);
        return i;
    }

    /**
     * An action of 1, which is also the default when the extra is missing, sends the task to the
     * background; in either case the screen then runs in the default set-password mode.
     */
    public static Intent intentForBackground(Context context, int action) {
        Intent i = baseIntent(context);
        i.putExtra("param1", MODE_BACKGROUND);
        i.putExtra("param2", action);
        return i;
    }

    /**
     * In locker mode a correct password ends in openLocker rather than openLockerWithInfo.
     */
    public static Intent intentForLocker(Context context) {
        Intent i = baseIntent(context);
        i.putExtra("param1", MODE_LOCKER);
        return i;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses a running instance of this screen and closes the activities
     * above it.
     */
    public static Intent baseIntent(Context context) {
        Intent i = new Intent(context, PrivacyPasswordActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_privacy_set_password);
        Intent i = getIntent();
        mode = i.getIntExtra("param1", defaultMode);
        if (mode == MODE_RESET) {
            passwordInfo = (PasswordInfo) i.getSerializableExtra("param2");
            if (passwordInfo == null) {
                needsOldPassword = true;
            }
        } else if (mode == MODE_BACKGROUND) {
            mode = defaultMode;
            int action = i.getIntExtra("param2", 1);
            if (action == 1) {
                moveTaskToBack(true);
            }
        }
        // Info supplied by the intent wins; otherwise the store's copy is used, which is null
        // while no password exists.
        if (passwordInfo == null) {
            passwordInfo = PrivacyLockerStore.getInstance().getPasswordInfo();
        }
        initViews();
        // initPending must be set before loadPrivacyData, because a cached result clears it at
        // once while an asynchronous load clears it in onResult.
        initPending = true;
        loadPrivacyData(false);
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("privacy");
    }

    private void initViews() {
        TextView tv = findViewById(R.id.subhead);
        tv.setText(getLocalizedString("privacy_msg"));

        tipView = findViewById(R.id.tip_str);
        tipView.setText(getLocalizedString("reset_password_input_old_pwd_tip"));

        // This first pass looks only at the security question; refreshUi later also shows the
        // button when an email is bound.
        if (passwordInfo == null || !passwordInfo.havePasswordProblem()) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(getLocalizedString("forgot_password"));
        }

        passwordPad = new PasswordPadFragment();
        PasswordPadFragment.PasswordRules config = new PasswordPadFragment.PasswordRules();
        // The pad accepts passwords of 4 to 20 characters.
        config.setMinLength(4);
        config.setMaxLength(20);
        passwordPad.setRules(config);
        passwordPad.setListener(this);
        showFragment(R.id.fragment_container, passwordPad, false);
    }

    @Override
    public void onPasswordEntered(String pwd) {
        checkPassword(pwd);
    }

    @Override
    protected void onSetupViews() {
        // A security question takes precedence over email recovery: the question screen is opened
        // as result request 1, which onActivityResult handles; with neither, nothing happens.
        if (passwordInfo != null) {
            if (passwordInfo.havePasswordProblem()) {
                Intent i = new Intent(this, PrivacyPasswordProtectionActivity.class);
                i.putExtra("param2", passwordInfo);
                i.putExtra("type", PrivacyPasswordProtectionActivity.TYPE_VERIFY);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(i, 1);
            } else if (passwordInfo.haveBindEmail()) {
                startActivity(PrivacyGetPwdFromEmailActivity.createIntent(this, passwordInfo));
            }
        }
    }

    private void loadPrivacyData(boolean force) {
        PrivacyDbVerifier verifier = PrivacyDbVerifier.getInstance();
        // Without force, a cached verify result that the store accepts is used directly and no
        // dialog is shown; a missing or rejected result turns the call into a forced verify.
        if (!force) {
            PrivacyLockerStore publicInfoManager = PrivacyLockerStore.getInstance();
            VerifyResult state = verifier.getResult();
            if (state != null) {
                dbState = state.flag;
                if (publicInfoManager.initFromConfig(state)) {
                    passwordInfo = publicInfoManager.getPasswordInfo();
                    initPending = false;
                    refreshUi();
                    return;
                } else {
                    force = true;
                }
            } else {
                force = true;
            }
        }
        // The verify reports to this listener through onResult, which dismisses the dialog shown
        // here.
        verifier.startVerify(force, this);
        loadingDialog = new LoadingDialog(this, getLocalizedString("privacy_db_init_tips"), false);
        loadingDialog.show();
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onResult(VerifyResult result) {
        loadingDialog.dismiss();
        dbState = (result == null) ? 0 : result.flag;
        PrivacyLockerStore passwordDbHelper = PrivacyLockerStore.getInstance();
        if (passwordDbHelper.initFromConfig(result)) {
            // Records whether no password existed before this load, so that a newly created
            // password leads to the question prompt.
            boolean notPwdSet = passwordInfo == null;
            passwordInfo = passwordDbHelper.getPasswordInfo();
            // The store loaded but still holds no password, so the screen stays in set-password
            // state.
            if (passwordInfo == null) {
                initPending = false;
                refreshUi();
                return;
            }
            MessageCenter.getInstance().send(MessageCenter.PRIVACY_DATA_LOADED);
            // The first load only redraws. A later load follows a stored password, so the screen
            // closes and opens one of two screens: the locker if the question was answered, or the
            // question prompt with the email-bind tip flag cleared if the password is new.
            if (initPending) {
                refreshUi();
                initPending = false;
            } else {
                initPending = false;
                finish();
                if (problemVerified) {
                    openLockerWithInfo();
                } else if (notPwdSet) {
                    privacyManager.setEmailBindTipShown(false);
                    startActivity(PrivacyPasswordQuestionActivity.intentForPasswordSet(this,
                            passwordInfo));
                }
            }
        } else {
            showDialog(null, getLocalizedString("privacy_load_data_error"), true);
            // Clearing initPending here means a later successful load closes the screen instead of
            // redrawing it.
            initPending = false;
        }
    }

    private void checkPassword(String pwd) {
        // Two flows. With no password, or in reset or clear mode, entries build a new password; in
        // set, result and locker modes a single entry is checked against the stored hash.
        if (passwordInfo == null || mode == MODE_VERIFY_PASSWORD || mode == MODE_CLEAR) {
            // Old-password step: on success the flag drops and the tip asks for the new password;
            // the pad is cleared whether or not the entry is right.
            if (needsOldPassword) {
                passwordPad.clearPassword();
                if (isPasswordValid(pwd)) {
                    needsOldPassword = false;
                    refreshUi();
                } else {
                    showToast(getLocalizedString("password_error"));
                }
            } else {
                // Example: entering 1234 stores it and the tip asks again. Entering 1234 again
                // runs ResetPasswordTask if a password exists, or CreatePasswordTask if not.
                // Entering 1235 instead opens the mismatch dialog.
                if (TextUtils.isEmpty(firstInput)) {
                    firstInput = pwd;
                    passwordPad.clearPassword();
                    refreshUi();
                } else {
                    if (pwd.equals(firstInput)) {
                        if (passwordInfo != null) {
                            verifyPassword(pwd);
                        } else {
                            createPassword(pwd);
                        }
                    } else {
                        showPasswordMismatch();
                    }
                }
            }
        } else {
            if (isPasswordValid(pwd)) {
                // MODE_RESULT hands the info back to the caller without opening anything else.
                if (mode == MODE_RESULT) {
                    returnResult();
                    finish();
                } else if (passwordInfo.mDBVersion >= 5 && dbState <= 0) {
                    proceedAfterVerify();
                } else {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    showMigrationDialog();
                }
            } else {
                showToast(getLocalizedString("password_error"));
                passwordPad.clearPassword();
            }
        }
    }

    /**
     * Reached only after both entries matched and no password exists yet; PasswordCheckCallback is
     * given this activity so the outcome can reach it.
     */
    private void createPassword(String pwd) {
        new CreatePasswordTask(this, new PasswordCheckCallback(this)).execute(pwd);
    }

    /**
     * Reached after both entries matched while a password exists. ResetPasswordTask gets the false
     * flag and the single new password, whereas the security-question screen passes true with a
     * question and an answer.
     */
    private void verifyPassword(String pwd) {
        new ResetPasswordTask(this, new ResetPasswordCallback(this), false, passwordInfo)
                .execute(pwd);
    }

    /**
     * A new or reset password is stored: the forced reload that follows leaves this screen.
     */
    final void onPasswordReady(boolean force) {
        loadPrivacyData(force);
    }

    final void showError(String msg) {
        showDialog(null, msg, false);
    }

    /**
     * The require-verify flag is cleared before PrivacyFileScanner starts, and MigrationListener
     * is given this activity.
     */
    private void startMigration(PasswordInfo info) {
        privacyManager.setRequireVerify(false);
        new PrivacyFileScanner(info, new MigrationListener(this)).start();
    }

    /**
     * The dialog cannot be cancelled, so the user must choose one of its two buttons, whose
     * listeners act on this activity.
     */
    public void showPasswordMismatch() {
        LollipopDialog dialog = new LollipopDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(getLocalizedString("reset_input_password_msg"));
        dialog.setNegativeButton(getLocalizedString("cancel"), new CancelClickListener2(this));
        dialog.setPositiveButton(getLocalizedString("ok"), new OkClickListener2(this));
        dialog.show();
    }

    final void refreshUi() {
        // The forgot button is hidden in result, reset and clear modes, when there is no password,
        // or when there is neither a question nor an email; otherwise it is shown.
        if (mode == MODE_RESULT || mode == MODE_VERIFY_PASSWORD || mode == MODE_CLEAR
                || passwordInfo == null
                || (!passwordInfo.havePasswordProblem() && !passwordInfo.haveBindEmail())) {
            leftButton.setVisibility(View.GONE);
        } else if (passwordInfo != null
                && (passwordInfo.havePasswordProblem() || passwordInfo.haveBindEmail())) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(getLocalizedString("forgot_password"));
        }
        if (passwordInfo == null) {
            if (!StringUtil.isEmpty(firstInput)) {
                setTipText("input_password_again");
            } else {
                setTipText("set_password_tip");
            }
        } else {
            // Reset and clear modes step through the old-password tip, the new-password tip and
            // the repeat tip; set, result and locker modes only ask for the password.
            if (mode == MODE_VERIFY_PASSWORD || mode == MODE_CLEAR) {
                if (needsOldPassword) {
                    setTipText("reset_password_input_old_pwd_tip");
                } else {
                    if (StringUtil.isEmpty(firstInput)) {
                        setTipText("reset_password_tip");
                    } else {
                        setTipText("input_password_again");
                    }
                }
            } else {
                setTipText("enter_password_tip");
            }
        }
    }

    private void setTipText(String key) {
        tipView.setText(getLocalizedString(key));
    }

    /**
     * The screen finishes and the locker opens with the info under "param1" and a tab_index extra.
     */
    private void openLocker() {
        finish();
        Intent intent = new Intent(this, PrivacyLockerActivity.class);
        intent.putExtra("tab_index", 3);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("param1", passwordInfo);
        startActivity(intent);
    }

    /**
     * The info goes under "param2", the key PrivacyPasswordProtectionActivity reads from its
     * request-1 result.
     */
    final void returnResult() {
        Intent result = new Intent();
        result.putExtra("param2", passwordInfo);
        setResult(RESULT_OK, result);
    }

    /**
     * An entry passes if its hash equals either stored hash, mPassword or mDef3, and a null hash
     * never passes; passwordInfo must be non-null when this runs.
     */
    protected boolean isPasswordValid(String pwd) {
        String val = HashUtil.hash(pwd);
        return val != null && (val.equals(passwordInfo.mPassword) || val.equals(passwordInfo.mDef3));
    }

    private void openLockerWithInfo() {
        finish();
        startActivity(PrivacyLockerActivity.createIntentWithFlags(this, passwordInfo,
                true, false));
    }

    /**
     * Order matters. The screen finishes first; migration starts only while privacyManager is not
     * yet verified; and a non-empty mDef4 clears the email-bind tip flag before that flag is read.
     * When the flag is set, it is cleared and the bind-email screen opens; otherwise locker mode
     * uses openLocker and the other modes use openLockerWithInfo.
     */
    final void proceedAfterVerify() {
        finish();
        if (!privacyManager.isVerified()) {
            startMigration(passwordInfo);
        }
        if (!TextUtils.isEmpty(passwordInfo.mDef4)) {
            privacyManager.setEmailBindTipShown(false);
        }
        if (privacyManager.isEmailBindTipShown()) {
            privacyManager.setEmailBindTipShown(false);
            startActivity(PrivacyBindEmailActivity.createIntent(this, passwordInfo, true));
        } else {
            if (mode == MODE_LOCKER) {
                openLocker();
            } else {
                openLockerWithInfo();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the security-question screen. A correct answer switches to MODE_CLEAR, so
        // checkPassword takes the two-entry new-password flow, and problemVerified sends the user
        // to the locker after the reset.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    mode = MODE_CLEAR;
                    problemVerified = true;
                    refreshUi();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onSdCardRemoved() {
        showDialog(null, getLocalizedString("sdcard_removed_tip"), true);
    }

    @SuppressLint("InflateParams")
    private void showMigrationDialog() {
        // The dialog cannot be cancelled and stays up while PrivacyRestoreThread runs;
        // migrationCallback receives its outcome.
        progressDialog = new LollipopDialog(this);
        progressDialog.setView(getLayoutInflater().inflate(R.layout.layout_common_progress, null));
        progressDialog.setCancelable(false);
        View contentView = progressDialog.getContentView();
        TextView message = contentView.findViewById(R.id.tv_loading);
        loadingView = contentView.findViewById(R.id.iv_progress);
        message.setText(getLocalizedString("data_migration_tips"));
        progressDialog.show();

        // Spins the icon about its own centre, one full turn every 500 ms, endlessly and at
        // constant speed.
        loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(500);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation(loadingAnimation);

        PrivacyRestoreThread.create(this, migrationCallback).start();

    }

}
