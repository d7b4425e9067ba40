/*
 * Implements a numeric keypad that builds a password string and draws it as a row of dots. The
 * newest digit is briefly shown as text, and the finished password is handed to an
 * OnPasswordListener. A key tap goes from onViewClick to renderPassword, which redraws the row and
 * then appends the digit. It then goes to scheduleAutoClear, whose Timer later redraws the row
 * without the digit text. The confirm button reports the password once it meets the rules' minimum
 * length. In the verify or reset modes of AntitheftPasswordActivity, the password is reported as
 * soon as it reaches four digits. onViewCreated must run before any redraw, because renderPassword
 * uses the dot lists, text view and buttons it creates.
 */
package com.jalnerel.mobilecare.slidemenu.pl.fragment;

import android.app.Activity;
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
import com.jalnerel.mobilecare.customview.lollipop.RippleImageView;
import com.jalnerel.mobilecare.framework.ui.BaseFragment;
import com.jalnerel.mobilecare.framework.util.ViewAnimations;
import com.jalnerel.mobilecare.activity.AntitheftPasswordActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PasswordPadFragment extends BaseFragment {

    private Activity hostActivity;

    private TextView inputText;
    private TextView tipView;
    private RippleImageView deleteButton;
    /**
     * Set only from isInPasswordFlow, when the view is created and on each digit key. It never
     * records a comparison against a stored password.
     */
    public boolean passwordVerified;
    /**
     * Holds six cached filled dots and, below, six cached empty dots. Both lists are built once in
     * onViewCreated and moved in and out of dotContainer on each redraw.
     */
    private ArrayList<ImageView> filledDots;
    private ArrayList<ImageView> emptyDots;

    /**
     * The digits typed so far. onCreate, reset and clearPassword set it to an empty string, and
     * only renderPassword adds to it.
     */
    private String password;
    private PasswordRules rules;

    private LinearLayout dotContainer;
    private OnPasswordListener listener;
    private Timer timer;

    /**
     * True when the host is an AntitheftPasswordActivity in MODE_VERIFY or MODE_RESET. In that case
     * a keystroke reaching four digits is reported at once and the confirm button stays hidden.
     */
    private boolean isInPasswordFlow() {
        if (hostActivity instanceof AntitheftPasswordActivity) {
            AntitheftPasswordActivity act = (AntitheftPasswordActivity) hostActivity;
            return act.mode == AntitheftPasswordActivity.MODE_VERIFY
                    || act.mode == AntitheftPasswordActivity.MODE_RESET;
        }
        return false;
    }

    /**
     * Checks against the rules' minimum length, not the fixed four that renderPassword uses for
     * its tip. On failure it also shows the password_short toast, so callers only need the
     * boolean.
     */
    private boolean isLengthValid() {
        if (password != null && password.length() >= rules.getMinLength()) {
            return true;
        }
        showToast(getLocalizedString("password_short"));
        return false;
    }

    private TextView createInputText() {
        TextView text = new TextView(getActivity());
        text.setLayoutParams(createDotLayoutParams());
        ViewAnimations.applyStyle(text, null);
        text.setTextColor(getColorCompat(R.color.headline));
        text.setTextSize(22);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    /**
     * Weight 1 gives each dot, and the digit text, an equal share of the row's width. A new params
     * object is made for each view.
     */
    private LinearLayout.LayoutParams createDotLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL;
        return params;
    }

    private ImageView createDotView() {
        ImageView dot = new ImageView(getActivity());
        dot.setLayoutParams(createDotLayoutParams());
        dot.setScaleType(ImageView.ScaleType.CENTER);
        return dot;
    }

    private ImageView createEmptyDot() {
        ImageView dot = createDotView();
        dot.setImageResource(R.drawable.icon_password_dot_empty);
        dot.setScaleType(ImageView.ScaleType.CENTER);
        return dot;
    }

    private ImageView createFilledDot() {
        ImageView dot = createDotView();
        dot.setImageResource(R.drawable.icon_password_dot_fill);
        return dot;
    }

    /**
     * The cached dots and the text view are reused across redraws. ViewGroup.addView throws if a
     * child still has a parent, so each view is detached first.
     */
    private void detachFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    private void setupKeyButton(View contentView, int id) {
        RippleButton button = findClickableViewIn(contentView, id);
        button.setResponseMode(RippleSpeed.FAST);
        button.setRippleColor(getColorCompat(R.color.notification));
    }

    // After one second the last typed digit is shown as a dot again.
    private void scheduleAutoClear() {
        // Any pending timer is cancelled first, so only the latest keystroke's redraw fires. The
        // TimerTask runs on the Timer's own thread, so the redraw is posted to dotContainer to run
        // on the UI thread.
        cancelAutoClear();
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                dotContainer.post(new Runnable() {

                    @Override
                    public void run() {
                        renderPassword(null);
                    }
                });
            }
        }, 1000);
    }

    private void cancelAutoClear() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Lays out the row from the length before newChar is appended. Below four digits the row
     * always has four slots: "12" plus "3" gives two filled dots, the text 3 and one empty dot. At
     * four or five digits only filled dots and the text appear, so "1234" plus "5" shows four dots
     * and 5. From six digits on, the row is capped at six slots: five dots plus the digit, or six
     * dots.
     */
    private void renderPassword(String newChar) {
        dotContainer.removeAllViews();
        boolean showNum = !TextUtils.isEmpty(newChar);
        int length = password == null ? 0 : password.length();
        int lastInd = -1;
        int emptyChildrenCnt = 0;
        if (length < 4) {
            lastInd = length;
            emptyChildrenCnt = showNum ? 4 - length - 1 : 4 - length;
        } else if (length < 6) {
            lastInd = length;
            emptyChildrenCnt = 0;
        } else {
            lastInd = showNum ? 5 : 6;
            emptyChildrenCnt = 0;
        }

        for (int i = 0; i < lastInd; i++) {
            ImageView child = filledDots.get(i);
            detachFromParent(child);
            dotContainer.addView(child);
        }

        if (showNum) {
            detachFromParent(inputText);
            inputText.setText(newChar);
            dotContainer.addView(inputText);
        }

        for (int i = 0; i < emptyChildrenCnt; i++) {
            ImageView child = emptyDots.get(i);
            detachFromParent(child);
            dotContainer.addView(child);
        }

        // Appending after drawing lets the new digit appear as text rather than as a filled dot.
        // The later call from scheduleAutoClear, with null, then draws it as a dot.
        if (!TextUtils.isEmpty(newChar)) {
            password += newChar;
        }

        // Uses a fixed four, independent of the rules. In the verify or reset flows the confirm
        // button is never made visible. INVISIBLE keeps the button's layout space, so the keypad
        // does not shift.
        if (password != null && password.length() >= 4) {
            tipView.setText(getLocalizedString("password_max_len_tips"));
            tipView.setTextColor(getColorCompat(R.color.btn_prompt_normal));
            if (!isInPasswordFlow()) {
                deleteButton.setVisibility(View.VISIBLE);
            }
        } else {
            tipView.setText(getLocalizedString("password_short"));
            tipView.setTextColor(getColorCompat(R.color.hint));
            deleteButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onViewClick(View v) {
        final int id = v.getId();

        // The remove button empties the entry.
        if (id == R.id.btn_remove) {
            clearPassword();
            return;
        }

        // The confirm button drops the pending digit display and reports the password only once it reaches the
        // minimum length.
        if (id == R.id.btn_confirm) {
            cancelAutoClear();
            renderPassword(null);
            if (isLengthValid()) {
                if (listener != null) {
                    listener.onPasswordEntered(password);
                }
            }
            return;
        }

        // At the rules' maximum length, 20 by default, further digit keys are ignored. The remove
        // and confirm buttons above are still handled.
        if (password != null && password.length() >= rules.getMaxLength()) {
            return;
        }

        String passwordChar = null;
        // Only Button views supply a digit, and their label text is what gets appended.
        if (v instanceof Button) {
            passwordChar = ((Button) v).getText().toString();
        } else {
            return;
        }

        if (TextUtils.isEmpty(passwordChar)) {
            return;
        }
        renderPassword(passwordChar);
        // Re-evaluated on each key. In the verify or reset flow the listener gets the password
        // when it reaches four digits, and again on each later digit until the maximum length
        // stops input.
        passwordVerified = isInPasswordFlow();

        if (passwordVerified && password.length() >= 4) {
            if (listener != null) {
                listener.onPasswordEntered(password);
            }
        }
        scheduleAutoClear();
    }

    /**
     * Takes the same steps as clearPassword: it stops the pending redraw, empties the password and
     * redraws four empty slots with the short-password tip.
     */
    public void reset() {
        cancelAutoClear();
        password = "";
        renderPassword(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rules is replaced here with the defaults of 4 and 20, so setRules only takes effect when
        // called after onCreate. hostActivity is kept for isInPasswordFlow.
        rules = new PasswordRules();
        password = "";
        hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_password, container, false);
    }

    @Override
    public void onDestroy() {
        // Stops the Timer, so no redraw is posted after the fragment is destroyed.
        cancelAutoClear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the current password, so the dots match it each time the fragment resumes.
        renderPassword(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dotContainer = findView(view, R.id.layout_dots_container);

        RippleImageView okButton = findClickableViewIn(view, R.id.btn_remove);
        okButton.setRippleColor(getColorCompat(R.color.notification));

        // The field deleteButton holds the confirm button. It starts invisible, and renderPassword
        // shows it from four digits on.
        deleteButton = findClickableViewIn(view, R.id.btn_confirm);
        deleteButton.setVisibility(View.INVISIBLE);
        deleteButton.setRippleColor(getColorCompat(R.color.circle_ripp));

        tipView = findView(view, R.id.tv_password_short);
        tipView.setText(getLocalizedString("password_short"));
        tipView.setTextColor(getColorCompat(R.color.hint));

        setupKeyButton(view, R.id.btn_one);
        setupKeyButton(view, R.id.btn_two);
        setupKeyButton(view, R.id.btn_four);
        setupKeyButton(view, R.id.btn_five);
        setupKeyButton(view, R.id.btn_six);
        setupKeyButton(view, R.id.btn_seven);
        setupKeyButton(view, R.id.btn_nine);
        setupKeyButton(view, R.id.btn_ten);
        setupKeyButton(view, R.id.btn_eleven);
        setupKeyButton(view, R.id.btn_zero);

        // Six of each are enough, because renderPassword never draws more than six filled dots or
        // four empty dots.
        filledDots = new ArrayList<ImageView>(6);
        emptyDots = new ArrayList<ImageView>(6);
        for (int i = 0; i < 6; i++) {
            filledDots.add(createFilledDot());
            emptyDots.add(createEmptyDot());
        }

        inputText = createInputText();
        final View square = findView(view, R.id.layout_keypad);
        // The keypad's measured width and height are needed, hence the deferral through
        // runOnLayout. A keypad taller than wide gets its height set to its width, so 720×900
        // becomes 720×720. A wider keypad is left as it is.
        ViewAnimations.runOnLayout(square, new Runnable() {

            @Override
            public void run() {
                int width = square.getWidth();
                int height = square.getHeight();

                if (width < height) {
                    ViewGroup.LayoutParams params = square.getLayoutParams();
                    params.width = width;
                    params.height = width;
                    square.setLayoutParams(params);
                }
            }
        });
        passwordVerified = isInPasswordFlow();
    }

    public void clearPassword() {
        cancelAutoClear();
        password = "";
        renderPassword(null);
    }

    public void setListener(OnPasswordListener listener) {
        this.listener = listener;
    }

    public void setRules(PasswordRules rules) {
        this.rules = rules;
    }

    public interface OnPasswordListener {
        public void onPasswordEntered(String password);
    }

    /**
     * The default bounds are 4 and 20 digits. The setters do not check that the minimum stays at
     * or below the maximum.
     */
    public static class PasswordRules {
        private int minLength = 4;
        private int maxLength = 20;

        public int getMaxLength() {
            return maxLength;
        }

        public int getMinLength() {
            return minLength;
        }

        public void setMaxLength(int maxLength) {
            this.maxLength = maxLength;
        }

        public void setMinLength(int minLength) {
            this.minLength = minLength;
        }
    }
}
