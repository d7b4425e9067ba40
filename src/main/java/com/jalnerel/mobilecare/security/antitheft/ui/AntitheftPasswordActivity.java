/*
 * Runs the anti-theft password pad as a small state machine over mode: VERIFY and CHANGE check
 * input against the stored master or random password, SET records a first entry, and CONFIRM
 * compares a second entry before saving. The starting mode comes from the launching intent's
 * "param1" extra. For SET or CONFIRM, resetMode and a preset first entry also come from "param2"
 * and "param3". PasswordPadFragment calls onPasswordEntered, which changes mode, resets the pad
 * and calls updateHints to refresh the title and forgot-password text. A successful verify or a
 * first-time setup flips AntiTheftSettings, while a reset only saves and shows a toast.
 */
package com.jalnerel.mobilecare.security.antitheft.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.feedback.FeedbackActivity;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.framework.customview.TipToast;
import com.jalnerel.mobilecare.framework.customview.lollipop.MaterialDialog;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.util.StringUtil;
import com.jalnerel.mobilecare.security.antitheft.model.AntiTheftPass;
import com.jalnerel.mobilecare.slidemenu.pl.fragment.PasswordPadFragment;

import antitheft.AntiTheftManager;
import antitheft.AntiTheftSettings;

/**
 * 手机防盗密码
 *
 */

public class AntitheftPasswordActivity extends BaseActivity implements PasswordPadFragment.OnPasswordListener {

    /**
     * Mode values for the "param1" extra; without it the screen starts in MODE_VERIFY.
     */
    public static int MODE_SET = 0;
    public static int MODE_CONFIRM = 1;
    public static int MODE_VERIFY = 2;
    public static int MODE_CHANGE = 3;
    public int mode;
    /**
     * When true, a confirmed password replaces an old one and only shows a toast; when false, it
     * also flips protection and opens email binding.
     */
    private boolean resetMode = false;

    /**
     * Empty or null means no first entry is held yet; showResetConfirm sets it to null to restart
     * entry.
     */
    private String firstInput = "";//重置密码时的第一次输入的密码
    private TextView titleView;
    private TextView forgotView;
    private PasswordPadFragment passwordPad;
    private AntiTheftSettings antiTheftSwitch;

    /**
     * True when pwd equals a non-empty master or random password, for example master "1234" with
     * an empty random password accepts only "1234". pwd must not be null, since equals is called
     * on it.
     */
    private boolean checkPassword(String pwd) {
        AntiTheftManager manager = AntiTheftManager.getInstance(this);
        String master = manager.getPass().getPass();
        String randomPwd = manager.getPass().getRan_pass();
        if ((master != null && !StringUtil.isEmpty(master) && pwd.equals(master)) || (randomPwd != null && !StringUtil.isEmpty(randomPwd) && pwd.equals(randomPwd))) {
            return true;
        }
        return false;
    }

    private void openBindEmail() {
        startActivity(AntiTheftBindEmailActivity.createIntent(this));
    }

    private void openForgotPassword() {
        AntiTheftManager manager = AntiTheftManager.getInstance(this);
        AntiTheftPass pass = manager.getPass();
        // A record with a non-empty email leads to email recovery; otherwise the feedback screen
        // is opened with argument 2 in a new task.
        boolean hasBind = (pass != null && !TextUtils.isEmpty(pass.getEmail()));
        if (hasBind) {
            startActivity(AntiTheftGetPwdFromEmailActivity.createIntent(this));
        } else {
            Intent feedbackIntent = FeedbackActivity.createIntent(this, 2);
            feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(feedbackIntent);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.Rl);
        titleView.setText(getLocalString("anti_theft_pass_title"));
        forgotView = (TextView) findViewById(R.id.Ql);
        passwordPad = new PasswordPadFragment();

        PasswordPadFragment.PasswordRules rules = new PasswordPadFragment.PasswordRules();
        // Pad rules allow 4 to 20 characters; onPasswordEntered2 also rejects anything under 4.
        rules.setMinLength(4);
        rules.setMaxLength(20);

        passwordPad.setRules(rules);
        passwordPad.setListener(this);

        addFragment(R.id.jf, passwordPad, false);
    }

    @Override
    public void onPasswordEntered(String s) {
        onPasswordEntered2(s);
    }

    private void onPasswordEntered2(String input) {
        // Input shorter than 4 characters only clears the pad, whatever the mode.
        if (input.length() < 4) {
            passwordPad.reset();
            return;
        }
        if (mode == MODE_VERIFY) {
            if (checkPassword(input)) {
                toggleAntiTheft();
                finish();
            }
        } else if (mode == MODE_SET) {
            // For example, entering "5678" stores it, switches to CONFIRM and changes the hint to
            // input_password_again.
            firstInput = input;
            mode = MODE_CONFIRM;
            passwordPad.reset();
            updateHints();
        } else if (mode == MODE_CONFIRM) {
            // An empty first entry, after the OK of showResetConfirm or an intent with no
            // "param2", makes this input the first entry again.
            if (TextUtils.isEmpty(firstInput)) {
                firstInput = input;
                passwordPad.reset();
                updateHints();
                return;
            }
            if (input.equals(firstInput)) {
                AntiTheftPass pass = new AntiTheftPass();
                pass.setPass(input);
                AntiTheftManager.getInstance(this).savePass(pass);
                // First-time setup flips the anti-theft switch, closes this screen and opens email
                // binding.
                if (!resetMode) {
                    toggleAntiTheft();
                    finish();
                    openBindEmail();
                } else {
                    TipToast toast = new TipToast(this);
                    toast.setMessage(getLocalString("reset_password_ok_tip"));
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show(50);
                    finish();
                }
            } else {
                // On a mismatch the dialog either clears only the pad (cancel) or drops the first
                // entry as well (ok).
                showResetConfirm();
            }
        } else if (mode == MODE_CHANGE) {
            // A correct old password moves to SET with resetMode on, so the next confirmed pair is
            // saved as the replacement.
            if (checkPassword(input)) {
                firstInput = "";
                mode = MODE_SET;
                resetMode = true;
                passwordPad.reset();
                updateHints();
                passwordPad.passwordVerified = false;
            }
        }

    }

    /**
     * Link text is underlined through HTML and its clicks go to viewOnClick. A listener attached
     * earlier stays on the non-link path, but viewOnClick acts on it only in CHANGE or VERIFY.
     */
    private void setForgotLink(String resId, boolean isLink) {
        if (isLink) {
            forgotView.setOnClickListener(viewClickListener);
            forgotView.setText(Html.fromHtml("<u>" + getLocalString(resId) + "</u>"));
        } else {
            forgotView.setText(getLocalString(resId));
        }
    }

    private void setTitleText(String resId) {
        titleView.setText(getLocalString(resId));
    }

    /**
     * Turning protection off also calls AntiTheftManager.disable; turning it on only changes the
     * setting.
     */
    private void toggleAntiTheft() {
        if (antiTheftSwitch.isEnabled()) {
            antiTheftSwitch.setEnabled(false);
            // 关闭防盗
            AntiTheftManager.getInstance(this).disable();
        } else {
            antiTheftSwitch.setEnabled(true);
        }
    }


    /**
     * Picks the forgot text and title from mode, resetMode and firstInput; MODE_VERIFY falls
     * through to the last branch.
     */
    private void updateHints() {
        if (mode == MODE_CHANGE) {
            setForgotLink("anti_theft_forget_password_link", true);
            setTitleText("enter_old_password_tip");
        } else if (mode == MODE_SET) {
            if (resetMode) {
                setForgotLink("reset_password_tip", false);
                setTitleText("anti_theft_pass_title");
            } else {
                setForgotLink("set_password_tip", false);
                setTitleText("anti_theft_pass_title");
            }
        } else if (mode == MODE_CONFIRM) {
            if (TextUtils.isEmpty(firstInput)) {
                setForgotLink("set_password_tip", false);
                setTitleText("anti_theft_pass_title");
            } else {
                setForgotLink("input_password_again", false);
                setTitleText("anti_theft_pass_title");
            }
        } else {
            setForgotLink("anti_theft_forget_password_link", true);
            setTitleText("enter_password_tip");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        antiTheftSwitch = new AntiTheftSettings();
        setContentLayout(R.layout.q0);
        mode = getIntent().getIntExtra("param1", MODE_VERIFY);
        // These branches run only when "param1" was supplied, because the default is VERIFY, so
        // getExtras() returns a bundle here.
        if (mode == MODE_SET) {
            resetMode = getIntent().getExtras().getBoolean("param3", false);
        } else if (mode == MODE_CONFIRM) {
            firstInput = getIntent().getStringExtra("param2");
            resetMode = getIntent().getExtras().getBoolean("param3", false);
        }
        initViews();
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected Object getTitleText() {
        return getLocalString("phone_protect");
    }

    @Override
    protected void viewOnClick(View view) {
        super.viewOnClick(view);
        final int id = view.getId();

        if (id == R.id.Ql) {
            if (mode == MODE_CHANGE || mode == MODE_VERIFY) {
                openForgotPassword();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hints are first set here, after onCreate has read the mode, and they are refreshed each
        // time the screen comes back to the front.
        updateHints();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onTitleClick() {
        super.onTitleClick();
        // Unlike the forgot link, a title click opens password recovery in any mode.
        openForgotPassword();
    }

    public void showResetConfirm() {
        MaterialDialog msgDialog = new MaterialDialog(this);
        // The dialog cannot be cancelled, so the user must choose one of its two buttons.
        msgDialog.setCancelable(false);
        msgDialog.setContent(getLocalString("reset_input_password_msg"));
        msgDialog.setCancelButton(getLocalString("cancel"), new MessageDialog.DialogButtonListener() {

            @Override
            public void onClick(Button btn) {
                AntitheftPasswordActivity.this.passwordPad.reset();
            }
        });

        msgDialog.setConfirmButton(getLocalString("ok"), new MessageDialog.DialogButtonListener() {

            @Override
            public void onClick(Button btn) {
                // Setting firstInput to null makes the next entry count as a first entry, through
                // the TextUtils.isEmpty check in CONFIRM.
                AntitheftPasswordActivity.this.firstInput = null;
                AntitheftPasswordActivity.this.passwordPad.reset();
                AntitheftPasswordActivity.this.updateHints();
            }
        });
        msgDialog.showDialog();
    }
}
