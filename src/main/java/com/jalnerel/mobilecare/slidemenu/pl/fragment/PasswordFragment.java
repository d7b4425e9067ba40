/*
 * Shows a numeric keypad and collects a digit password, echoing each new digit in clear text for
 * one second before it becomes a dot. Key clicks reach onViewClick, which appends the digit
 * through updateDisplay; that method rebuilds a row of up to six slots from reusable dot views and
 * updates the hint text and OK button. A java.util.Timer schedules the masking, and its task posts
 * back to the UI thread to call updateDisplay again. In setup mode, which depends on the host
 * activity's type and mode, the OK button stays hidden and the listener is called on every digit
 * once four are entered. Otherwise the listener is called only when OK is pressed with at least
 * the minimum length.
 */
package com.jalnerel.mobilecare.slidemenu.pl.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.RippleSpeed;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.framework.ui.BaseFragment;
import com.jalnerel.mobilecare.framework.util.ViewAnimations;
import com.jalnerel.mobilecare.activity.AntitheftPasswordActivity;
import com.jalnerel.mobilecare.activity.PrivacyPasswordActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 带有数字键盘的密码输入界面
 */
public class PasswordFragment extends BaseFragment {

    private LinearLayout inputLayout;
    private TextView     tipsText;
    private RippleButton okButton;

    private OnPasswordEnteredListener listener;
    /**
     * Digits entered so far; set to "" in onCreate, clearInput and reset.
     */
    private String       inputText;
    /**
     * The minimum is checked when OK is pressed and the maximum stops further digits; the defaults
     * are 4 and 20. setLengthLimit replaces the object, so it must not be null.
     */
    private PasswordLimits lengthLimit;

    /**
     * Six prebuilt dot views of each kind are reused on every redraw, because the row never shows
     * more than six slots.
     */
    private ArrayList<ImageView> filledDots;
    private ArrayList<ImageView> emptyDots;
    /**
     * Slot that shows the most recent digit in clear text until the timer masks it.
     */
    private TextView             pendingDigit;
    /**
     * A new Timer is made on every scheduleClear, because a cancelled Timer cannot schedule new
     * tasks.
     */
    private Timer clearTimer;
    private Activity hostActivity;
    /**
     * True while the host activity is setting a new password; onViewClick recomputes it on each
     * digit key press.
     */
    public boolean setupMode;

    public interface OnPasswordEnteredListener {
        void onPasswordEntered(String password);
    }

    public static class PasswordLimits {
        private int minLength = 4;
        private int maxLength = 20;

        public void setMinLength(int minLength) {
            this.minLength = minLength;
        }

        public int getMinLength() {
            return minLength;
        }

        public void setMaxLength(int maxLength) {
            this.maxLength = maxLength;
        }

        public int getMaxLength() {
            return maxLength;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lengthLimit = new PasswordLimits();
        inputText = "";
        // Kept so checkSetupMode can read the host's type and mode later.
        hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.password_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        inputLayout = findView(view, R.id.inputLayout);
        RippleButton btnErase = findClickableViewIn(view, R.id.btn_clean);
        btnErase.setRippleColor(getColorCompat(R.color.pl_pwd_num_btn_touch_color));

        okButton = findClickableViewIn(view, R.id.btn_ok);
        // Stays hidden until at least four digits are entered; see updateDisplay.
        okButton.setVisibility(View.INVISIBLE);
        okButton.setRippleColor(getColorCompat(R.color.pl_pwd_ok_btn_touch_color));

        tipsText = findView(view, R.id.inputTips);
        tipsText.setText(getLocalizedString("password_short"));
        tipsText.setTextColor(getColorCompat(R.color.red));

        setupNumberButton(view, R.id.btn_1);
        setupNumberButton(view, R.id.btn_2);
        setupNumberButton(view, R.id.btn_3);
        setupNumberButton(view, R.id.btn_4);
        setupNumberButton(view, R.id.btn_5);
        setupNumberButton(view, R.id.btn_6);
        setupNumberButton(view, R.id.btn_7);
        setupNumberButton(view, R.id.btn_8);
        setupNumberButton(view, R.id.btn_9);
        setupNumberButton(view, R.id.btn_0);

        filledDots = new ArrayList<>(6);
        emptyDots = new ArrayList<>(6);
        // Six of each covers the widest row: six filled dots, or five dots plus the pending digit.
        for (int i = 0; i < 6; i++) {
            filledDots.add(createFilledDot());
            emptyDots.add(createEmptyDot());
        }
        pendingDigit = createEchoView();

        final View layoutButtons = findView(view, R.id.layout_buttons);
        ViewAnimations.runOnLayout(layoutButtons, new Runnable() {

            @Override
            public void run() {
                int w = layoutButtons.getWidth();
                int h = layoutButtons.getHeight();
                // Squares the keypad area when it is taller than it is wide, so 720×900 becomes
                // 720×720; wider areas are left alone.
                if (w < h) {
                    ViewGroup.LayoutParams params = layoutButtons.getLayoutParams();
                    params.width = w;
                    params.height = w;
                    layoutButtons.setLayoutParams(params);
                }
            }
        });
        setupMode = checkSetupMode();
    }

    private void setupNumberButton(View root, int id) {
        RippleButton button = findClickableViewIn(root, id);
        button.setResponseMode(RippleSpeed.FAST);
        button.setRippleColor(getColorCompat(R.color.pl_pwd_num_btn_touch_color));
    }

    /**
     * A PrivacyPasswordActivity host counts as setup only in MODE_SET_PASSWORD with a non-null
     * passwordInfo. An AntitheftPasswordActivity host counts in MODE_SET or MODE_RESET, and any
     * other host never counts.
     */
    private boolean checkSetupMode() {
        if (hostActivity instanceof PrivacyPasswordActivity
                                 && ((PrivacyPasswordActivity) hostActivity).mode == PrivacyPasswordActivity.MODE_SET_PASSWORD) {
            return ((PrivacyPasswordActivity) hostActivity).passwordInfo != null;
        }
        return hostActivity instanceof AntitheftPasswordActivity
                       && (((AntitheftPasswordActivity) hostActivity).mode == AntitheftPasswordActivity.MODE_SET
                       || ((AntitheftPasswordActivity) hostActivity).mode
                      == AntitheftPasswordActivity.MODE_RESET);
    }

    private ImageView createFilledDot() {
        ImageView dot = createDotView();
        dot.setImageResource(R.mipmap.pl_password1);
        return dot;
    }

    private ImageView createEmptyDot() {
        ImageView dot = createDotView();
        dot.setImageResource(R.mipmap.pl_password0);
        dot.setScaleType(ImageView.ScaleType.CENTER);
        return dot;
    }

    private ImageView createDotView() {
        ImageView dot = new ImageView(getActivity());
        LinearLayout.LayoutParams params = createDotParams();
        dot.setLayoutParams(params);
        dot.setScaleType(ImageView.ScaleType.CENTER);
        return dot;
    }

    private TextView createEchoView() {
        TextView view = new TextView(getActivity());
        view.setLayoutParams(createDotParams());
        ViewAnimations.setBackground((View) view, (Drawable) null);
        view.setTextColor(getColorCompat(R.color.bright));
        view.setTextSize(22f);
        view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        return view;
    }

    /**
     * Weight 1 gives every slot an equal share of the row's spare space, so four to six slots
     * spread evenly.
     */
    private LinearLayout.LayoutParams createDotParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL;
        return params;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws with no pending digit, so a digit still shown in clear text is masked.
        updateDisplay(null);
    }

    @Override
    protected void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_clean) {
            clearInput();
        } else if (id == R.id.btn_ok) {
            // Cancels the pending mask task and masks any visible digit now, so the text being
            // checked matches what is shown.
            cancelClearTimer();
            updateDisplay(null);
            // hasMinLength runs first, so a too-short entry shows its toast even when no listener
            // is set.
            if (hasMinLength() && listener != null) {
                listener.onPasswordEntered(inputText);
            }
        } else {
            // At the maximum length (20 by default), further digits are ignored without any
            // message.
            if (inputText != null && inputText.length() >= lengthLimit.getMaxLength()) {
                return;
            }
            String digit = null;
            // The digit is read from the button's label, so a view that is not a Button, or an
            // empty label, adds nothing.
            if (v instanceof Button) {
                digit = ((Button) v).getText().toString();
            }
            if (TextUtils.isEmpty(digit)) return;
            updateDisplay(digit);
            // Stores the refreshed setup flag. In setup mode the text is reported after every
            // digit from the fourth on, for example at 4, 5 and 6 digits.
            if (setupMode = checkSetupMode()) {
                if (inputText.length() >= 4 && listener != null) {
                    listener.onPasswordEntered(inputText);
                }
            }
            // Restarts the one-second mask for the newest digit.
            scheduleClear();
        }
    }

    public void clearInput() {
        cancelClearTimer();
        inputText = "";
        updateDisplay(null);
    }

    /**
     * Shows the short-password toast whenever it returns false.
     */
    private boolean hasMinLength() {
        if (inputText != null && inputText.length() >= lengthLimit.getMinLength()) {
            return true;
        }
        showLongToast(getLocalizedString("password_short"));
        return false;
    }

    /**
     * Draws using the length from before pending is appended, and only then appends pending. For
     * example, "123" plus "4" draws three filled dots and the "4" with no empty slot; inputText
     * becomes "1234" and the hint turns yellow.
     */
    private void updateDisplay(String pending) {
        inputLayout.removeAllViews();
        boolean isEditing = !TextUtils.isEmpty(pending);
        int length = inputText == null ? 0 : inputText.length();
        // 当前显示的已填字符圆点数3种情况
        int filled = 0;
        int empty = 0;
        // Under four digits the row is padded to four slots, and a pending digit takes one empty
        // slot. For example, one digit plus a pending one gives one dot, the digit and two empty
        // slots.
        if (length < 4) {
            filled = length;
            empty = 4 - length;
            if (isEditing) {
                empty -= 1;
            }
        } else if (length < 6) {
            filled = length;
        } else {
            filled = isEditing ? 5 : 6;
        }
        for (int i = 0; i < filled; i++) {
            View dot = filledDots.get(i);
            // addView throws if the view still has a parent, so each reused view is detached
            // first.
            detachFromParent(dot);
            inputLayout.addView(dot);
        }
        if (isEditing) {
            detachFromParent(pendingDigit);
            pendingDigit.setText(pending);
            inputLayout.addView(pendingDigit);
        }
        for (int i = 0; i < empty; i++) {
            View dot = emptyDots.get(i);
            detachFromParent(dot);
            inputLayout.addView(dot);
        }
        if (!TextUtils.isEmpty(pending)) {
            inputText += pending;
        }
        // The hint and OK button switch at a fixed four digits, whatever minimum lengthLimit
        // holds.
        if (inputText != null && inputText.length() >= 4) {
            tipsText.setText(getLocalizedString("password_max_len_tips"));
            tipsText.setTextColor(getColorCompat(R.color.yellow));
            // In setup mode each keystroke drives the listener, so OK stays hidden.
            if (!checkSetupMode())
                okButton.setVisibility(View.VISIBLE);
        } else {
            tipsText.setText(getLocalizedString("password_short"));
            tipsText.setTextColor(getColorCompat(R.color.red));
            okButton.setVisibility(View.INVISIBLE);
        }
    }

    private void detachFromParent(View dot) {
        ViewParent parentView = dot.getParent();
        if (parentView != null && parentView instanceof ViewGroup) {
            ((ViewGroup) parentView).removeView(dot);
        }
    }

    /**
     * 1秒后隐藏明文显示的数字
     */
    private void scheduleClear() {
        // Cancelling first keeps at most one mask task pending.
        cancelClearTimer();
        clearTimer = new Timer();
        clearTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the timer's background thread, so the redraw is posted to
                // the view's UI thread.
                inputLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDisplay(null);
                    }
                });
            }
        }, 1000);
    }

    private void cancelClearTimer() {
        if (clearTimer != null) {
            clearTimer.cancel();
        }
    }

    public void reset() {
        cancelClearTimer();
        inputText = "";
        updateDisplay(null);
    }

    public void setLengthLimit(PasswordLimits limit) {
        lengthLimit = limit;
    }

    public void setListener(OnPasswordEnteredListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // Stops a scheduled mask task from touching the views after the fragment is destroyed.
        cancelClearTimer();
        super.onDestroy();
    }
}
