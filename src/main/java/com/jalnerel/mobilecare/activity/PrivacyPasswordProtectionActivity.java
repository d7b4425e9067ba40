/*
 * Lets the user set a security question and answer for the privacy password or, in verify mode,
 * answer the stored question to confirm identity. onCreate reads the mode from the "type" extra,
 * the PasswordInfo from "param2" and a bind-email flag from "param1". Without info, it first asks
 * PrivacyPasswordActivity to verify the password and takes the info from that result. The OK
 * button either compares the answer's hash with the stored one and returns RESULT_OK, or passes
 * the question and answer to ResetPasswordTask. The question list slides in and out over the
 * answer panel, and any finish can chain to the bind-email screen.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v4.view.ViewCompat;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.ChoiceMode;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.customview.recyclerview.WrapContentLinearLayoutManager;
import com.jalnerel.mobilecare.helper.FileCipher;
import com.jalnerel.mobilecare.helper.ResetPasswordTask;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.util.HashUtil;
import com.jalnerel.mobilecare.util.StringUtil;
import com.jalnerel.mobilecare.util.ViewUtils;

public class PrivacyPasswordProtectionActivity extends BasePrivacyActivity {
    public static final int TYPE_SET = 1;
    public static final int TYPE_VERIFY = 2;
    public static final String EXTRA_TYPE = "type";
    private final int defaultType = TYPE_SET;
    TextView questionText;
    EditText answerText;
    View answerPanel;
    Button confirmButton;
    FreeRockRecyclerView questionListView;
    private TextListAdapter problemAdapter;
    private String[] problems;
    PasswordInfo passwordInfo;
    private int type = defaultType;
    /**
     * True when opened from the post-setup prompt; it keeps the screen from locking on screen-off
     * and makes finish open the bind-email screen.
     */
    private boolean openBindEmail = false;
    /**
     * False when a question was already stored at save time and true otherwise; submitProblem sets
     * it.
     */
    boolean isAddMode = true;
    private TextView forgotView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        problems = StringResources.getStringArray("password_problems");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_privacy_set_problem);
        // CryptoApi is initialised before any stored question is decrypted below.
        CryptoApi.init();
        questionText = findViewById(R.id.problem_selector);
        answerText = findViewById(R.id.answer);
        answerText.addTextChangedListener(new PasswordTextWatcher(this));
        answerPanel = findClickable(R.id.answer_selector_layout);
        questionListView = findViewById(R.id.pwd_list);
        questionListView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        problemAdapter = new TextListAdapter(this, this, problems);
        questionListView.setAdapter(problemAdapter);
        // Only one question can be checked at a time, and the list reports its scrolling to the
        // adapter.
        problemAdapter.setChoiceMode(ChoiceMode.CHOICE_MODE_SINGLE);
        questionListView.setScrollCallback(problemAdapter);
        answerPanel.setVisibility(View.VISIBLE);

        ViewUtils.setTouchListener(answerPanel, new TouchListener(this));

        Button cancelButton = findClickable(R.id.btn_left);
        cancelButton.setText(getLocalizedString("cancel"));
        confirmButton = ((Button) findClickable(R.id.btn_right));
        confirmButton.setText(getLocalizedString("ok"));
        confirmButton.setEnabled(false);

        View problemLayout = findViewById(R.id.problem_selector_layout);
        forgotView = findViewById(R.id.answer_hint);
        forgotView.setText(getLocalizedString("privacy_forget_answer"));

        openBindEmail = getIntent().getBooleanExtra("param1", false);

        if (getIntent().hasExtra("param2")) {
            passwordInfo = (PasswordInfo) getIntent().getSerializableExtra("param2");
        }

        if (passwordInfo == null) {
            // Without info, the password screen is opened as result request 1, and
            // onActivityResult then fills in the info and the decrypted question.
            startActivityForResult(PrivacyPasswordActivity.intentForVerify(this), 1);
        }

        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_SET);
        if (type == TYPE_VERIFY) {
            // The stored question is decrypted for display. A decryption error, or a null
            // passwordInfo while the password check is still open, lands in the catch and closes
            // the screen.
            try {
                questionText.setText(FileCipher.decryptString(passwordInfo.mB));
            } catch (Exception e) {
                finish();
                return;
            }
            // In verify mode the question is fixed: its row is disabled and the arrow icon
            // removed, and the forgot link appears only when an email is bound.
            problemLayout.setEnabled(false);
            questionText.setCompoundDrawables(null, null, null, null);
            if (passwordInfo != null && passwordInfo.haveBindEmail()) {
                forgotView.setVisibility(View.VISIBLE);
                forgotView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                forgotView.setOnClickListener(new EmailRecoveryClickListener(this));
            } else {
                forgotView.setVisibility(View.GONE);
            }
        } else {
            forgotView.setVisibility(View.GONE);
            // Set mode starts on the first preset question and lets its row open the list.
            questionText.setText(problems[0]);
            problemLayout.setOnClickListener(clickListener);
        }

        // 没有问题需显示信息提示
        if (type != TYPE_VERIFY && passwordInfo != null && StringUtil.isEmpty(passwordInfo.mB)) {
            TextView msgView = findViewById(R.id.set_problem_msg);
            msgView.setVisibility(View.VISIBLE);
            msgView.setText(getLocalizedString("set_password_problem_msg"));
        } else {
            findViewById(R.id.set_problem_msg).setVisibility(View.GONE);
        }

        TextView problemTitle = findViewById(R.id.problem_hint);
        problemTitle.setText(getLocalizedString("problem"));
        TextView answerTitle = findViewById(R.id.answer_hint_inner);
        answerTitle.setText(getLocalizedString("Answer"));

    }

    @Override
    protected boolean shouldLockOnScreenOff() {
        // A screen opened on the way to email binding is not locked when the screen turns off.
        return !openBindEmail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The password screen hands the info back under "param2" through its
                    // returnResult; any other result code closes this screen.
                    passwordInfo = (PasswordInfo) data.getSerializableExtra("param2");
                    if (passwordInfo.mB != null) {
                        questionText.setText(FileCipher.decryptString(passwordInfo.mB));
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Every exit, including a cancelled password check, chains to the bind-email screen when
        // openBindEmail is set, passing whatever info is held at that moment.
        super.finish();
        if (openBindEmail) {
            startActivity(PrivacyBindEmailActivity.createIntent(this,
                    passwordInfo, true));
        }
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("password_problem");
    }

    /**
     * Question and answer must each contain a non-space character. isAddMode records whether a
     * question existed before this save.
     */
    private void submitProblem() {
        String problem = questionText.getText().toString();
        String answer = answerText.getText().toString();
        if (problem.trim().length() == 0) {
            showToast(formatString("password_problem_isnot_null", getLocalizedString("problem")));
        } else if (answer.trim().length() == 0) {
            showToast(formatString("password_problem_isnot_null", getLocalizedString("Answer")));
        } else {
            if (passwordInfo.mB != null) {
                isAddMode = false;
            } else {
                isAddMode = true;
            }
            // ResetPasswordTask gets the true flag and two values, question then answer;
            // SecurityQuestionCallback is given this activity for the outcome.
            new ResetPasswordTask(this, new SecurityQuestionCallback(this), true, passwordInfo)
                    .execute(problem, answer);
        }
    }

    @Override
    public void viewOnClick(View v) {
        // Tapping the question row opens the list, tapping the answer area closes it, and btn_left
        // acts as back.
        switch (v.getId()) {
            case R.id.btn_right:
                onOkClicked();
                break;
            case R.id.problem_selector_layout:
                showAnswerPanel();
                break;
            case R.id.answer_selector_layout:
                hideQuestionList();
                break;
            case R.id.btn_left:
                onBackPressed();
                break;
        }
    }

    private void onOkClicked() {
        hideKeyboard();
        // In verify mode the untrimmed answer's hash must equal the stored mC, and RESULT_OK lets
        // PrivacyPasswordActivity switch to clearing the password; in set mode the answer is saved
        // through submitProblem.
        if (type == TYPE_VERIFY) {
            String input = answerText.getText().toString();
            if (passwordInfo.mC.equals(HashUtil.hash(input))) {
                hideKeyboard();
                setResult(RESULT_OK);
                finish();
            } else {
                showMessageDialog(getLocalizedString("password_problem_error"));
            }
        } else {
            submitProblem();
        }
    }


    /**
     * The keyboard is hidden only when some view holds focus, using the answer field's window
     * token.
     */
    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager
                    .hideSoftInputFromWindow(answerText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows the up arrow, fades the answer panel in from 0 to its current alpha, and slides the
     * question list up from one own height below, both over 300 ms.
     */
    private void showAnswerPanel() {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        questionText.setCompoundDrawables(null, null, drawable, null);

        answerPanel.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0, ViewCompat.getAlpha(answerPanel));
        animation.setDuration(300);
        answerPanel.startAnimation(animation);

        TranslateAnimation up = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        up.setDuration(300);
        questionListView.startAnimation(up);
    }

    /**
     * Reverses showAnswerPanel: down arrow, panel fading to 0 and list sliding down by its own
     * height over 300 ms; HideAfterAnimationListener receives the end of the slide.
     */
    final void hideQuestionList() {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        questionText.setCompoundDrawables(null, null, drawable, null);
        AlphaAnimation animation = new AlphaAnimation(ViewCompat.getAlpha(answerPanel), 0);
        animation.setDuration(300);
        answerPanel.startAnimation(animation);

        TranslateAnimation down = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        down.setDuration(300);
        down.setAnimationListener(new HideAfterAnimationListener(this));
        questionListView.startAnimation(down);
    }

}
