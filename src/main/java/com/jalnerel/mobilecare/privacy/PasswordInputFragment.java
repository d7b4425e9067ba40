/*
 * Drives a numeric keypad that builds a password one digit at a time and shows progress as a row
 * of dots. Each key press goes through updateDots, which shows the new digit briefly as text and
 * starts a one-second timer. ClearTimerTask then posts ClearRunnable, which redraws the row with
 * dots only. Delete empties the password, and confirm passes it to the PasswordListener once it
 * reaches the configured minimum length. The dot views are created once and re-added on each
 * redraw, and the timer is cancelled before every redraw that clears or replaces it.
 */
package com.jalnerel.mobilecare.privacy;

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
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.customview.lollipop.RippleImageView;
import com.jalnerel.mobilecare.customview.lollipop.RippleSpeed;
import com.jalnerel.mobilecare.util.UiCompat;

import java.util.ArrayList;
import java.util.Timer;

public class PasswordInputFragment extends BaseFragment {


    private PasswordListener listener;

    /**
     * One-shot timer that clears the shown digit; it is replaced on every key press and cancelled
     * on delete, confirm, reset and destroy.
     */
    private Timer timer;
    private PasswordConfig passwordConfig;
    /**
     * Digits typed so far; onCreate resets it to empty.
     */
    private String password;
    private TextView tipsView;


    /**
     * Six prebuilt dot views of each kind, reused on every redraw instead of being created anew.
     */
    private ArrayList<ImageView> filledDots;
    private ArrayList<ImageView> emptyDots;

    /**
     * Shows the most recently typed digit in place of a dot until the clear timer fires.
     */
    private TextView digitView;

    private RippleImageView deleteButton;

    private RippleImageView confirmButton;

    /**
     * Package-visible so ClearTimerTask can post to its UI thread.
     */
    LinearLayout dotsContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A config set through setPasswordConfig before onCreate is kept; the defaults are only
        // created when none was set.
        if(passwordConfig == null) {
            passwordConfig = new PasswordConfig();
        }
        password = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);

        dotsContainer = findView(view, R.id.layout_dots_container);
        deleteButton = (RippleImageView) findViewAndBindClick(view, R.id.btn_remove);
        deleteButton.setRippleColor(getColorValue(R.color.notification));
        confirmButton = (RippleImageView) findViewAndBindClick(view, R.id.btn_confirm);
        confirmButton.setVisibility(View.INVISIBLE);
        confirmButton.setRippleColor(getColorValue(R.color.circle_ripp));

        tipsView = findView(view, R.id.tv_password_short);
        tipsView.setText(getLocalString("password_short"));
        tipsView.setTextColor(getColorValue(R.color.hint));

        // Each digit key shares one click path, and the key's label text becomes the appended
        // digit.
        configureButton(view, R.id.btn_one);
        configureButton(view, R.id.btn_two);
        configureButton(view, R.id.btn_four);
        configureButton(view, R.id.btn_five);
        configureButton(view, R.id.btn_six);
        configureButton(view, R.id.btn_seven);
        configureButton(view, R.id.btn_nine);
        configureButton(view, R.id.btn_ten);
        configureButton(view, R.id.btn_eleven);
        configureButton(view, R.id.btn_zero);


        filledDots = new ArrayList<>(6);
        emptyDots = new ArrayList<>(6);

        // Six of each covers the longest row updateDots builds: at most six filled dots, or four
        // empty ones.
        for(int i = 0; i < 6; i++) {
            filledDots.add(createFilledDot());
            emptyDots.add(createEmptyDot());
        }

        digitView = createDigitView();

        final View keypadView = findView(view, R.id.layout_keypad);
        // After the first layout, the keypad is squared to its width if it is taller than it is
        // wide.
        UiCompat.addOneShotLayoutListener(keypadView, new SquareViewRunnable(this, keypadView));
    }

    private void configureButton(View host, int id) {
        RippleButton button = (RippleButton) findViewAndBindClick(host, id);
        button.setResponseMode(RippleSpeed.FAST);
        button.setRippleColor(getColorValue(R.color.notification));
    }


    private ImageView createFilledDot() {
        ImageView view = createDotImage();
        view.setImageResource(R.drawable.icon_password_dot_fill);
        return view;
    }

    private ImageView createEmptyDot() {
        ImageView view = createDotImage();
        view.setImageResource(R.drawable.icon_password_dot_empty);
        view.setScaleType(ImageView.ScaleType.CENTER);
        return view;
    }

    private ImageView createDotImage() {
        ImageView view = new ImageView(getActivity());
        view.setLayoutParams(createDotParams());
        view.setScaleType(ImageView.ScaleType.CENTER);
        return view;
    }

    private TextView createDigitView() {
        TextView view = new TextView(getActivity());
        view.setLayoutParams(createDotParams());
        UiCompat.setBackgroundCompat(view, null);
        view.setTextColor(getColorValue(R.color.headline));
        view.setTextSize(22);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Equal weight spreads the dots evenly across the container, whatever their count.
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
        // Redrawing on resume replaces any digit still shown with a dot.
        updateDots(null);
    }

    @Override
    protected void onViewClicked(View view) {

        int id = view.getId();
        if(id == R.id.btn_remove) {
            // Delete clears the whole password, not just the last digit.
            cancelTimer();
            password = "";
            updateDots(null);
        } else if(id == R.id.btn_confirm) {
            // The pending clear is cancelled and the row redrawn before the check, so a visible
            // digit turns into a dot first.
            cancelTimer();
            updateDots(null);
            if(isPasswordComplete() && listener != null) {
                listener.onPasswordEntered(password);
            }
        } else {
            // At the maximum length, key presses are ignored; with the default of 20, the 21st
            // press does nothing.
            if(password == null || password.length() < passwordConfig.getMaxLength()) {
                String text = null;
                if(view instanceof Button) {
                    text = ((Button)view).getText().toString();
                }
                // Only Button views with text append, and that text is appended exactly as shown
                // on the key.
                if(!TextUtils.isEmpty(text)) {
                    updateDots(text);
                    scheduleClear();
                }
            }
        }

    }

    /**
     * Below the minimum it shows a toast and returns false, so confirm sends nothing to the
     * listener.
     */
    private boolean isPasswordComplete() {
        if(password != null && password.length() >= passwordConfig.getMinLength()) {
            return true;
        }

        showToast(getLocalString("password_short"));
        return false;
    }

    /**
     * Rebuilds the dot row for the current password. When appending is non-empty, it shows
     * appending as a visible digit and then adds it to the password. The row always has four to
     * six slots. For example, with two digits typed and a third appended it shows two filled dots,
     * the digit and one empty dot. With six or more typed and another appended it shows five
     * filled dots and the digit, so the row stays at six.
     */
    void updateDots(String appending) {

        dotsContainer.removeAllViews();


        boolean hasAppendDigit = !TextUtils.isEmpty(appending);
        int currentLen = password == null ? 0 : password.length();

        int filledCount;
        int emptyCount;
        if(currentLen < 4) {
            if(hasAppendDigit) {
                filledCount = currentLen;
                // A digit shown as text takes the place of one empty slot, keeping the row at
                // four.
                emptyCount = 4 - currentLen - 1;
            } else {
                filledCount = currentLen;
                emptyCount = 4 - currentLen;
            }
        } else if (currentLen < 6){
            filledCount = currentLen;
            emptyCount = 0;
        } else {
            // At six or more digits the row is capped at six views, whatever the real length.
            if(hasAppendDigit) {
                filledCount = 5;
                emptyCount = 0;
            } else {
                filledCount = 6;
                emptyCount = 0;
            }
        }

        for(int i = 0; i < filledCount; i++) {
            View image = filledDots.get(i);
            // A view must leave its previous parent before addView, which throws for a view that
            // already has one.
            detachView(image);
            dotsContainer.addView(image);
        }

        if(hasAppendDigit) {
            detachView(digitView);
            digitView.setText(appending);
            dotsContainer.addView(digitView);
        }

        for(int i = 0; i < emptyCount; i++) {
            View image = emptyDots.get(i);
            detachView(image);
            dotsContainer.addView(image);
        }

        // The digit is appended only after the row is drawn, so the counts above use the length
        // before this press.
        if(!TextUtils.isEmpty(appending)) {
            password = password + appending;
        }

        // The hint and the confirm button switch at a fixed four digits, not at the configured
        // minimum.
        if(password == null || password.length() < 4) {
            tipsView.setText(getLocalString("password_short"));
            tipsView.setTextColor(getColorValue(R.color.hint));
            confirmButton.setVisibility(View.INVISIBLE);
        } else {
            tipsView.setText(getLocalString("password_max_len_tips"));
            tipsView.setTextColor(getColorValue(R.color.btn_prompt_normal));
            confirmButton.setVisibility(View.VISIBLE);
        }

    }

    private void detachView(View view) {
        ViewParent parent = view.getParent();
        if(parent != null && parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(view);
        }
    }


    private void scheduleClear() {
        cancelTimer();
        timer = new Timer();
        // Each press starts a fresh one-second timer, so the digit stays visible for one second
        // after the last press.
        timer.schedule(new ClearTimerTask(this), 1000);
    }

    private void cancelTimer() {
        if(timer != null) {
            timer.cancel();
        }
    }

    /**
     * Clears the password and the dot row, and drops any pending clear.
     */
    public void reset() {
        cancelTimer();
        password = "";
        updateDots(null);
    }

    /**
     * Calling this before onCreate stops onCreate from installing the defaults; a later call
     * applies to the following key presses and confirms.
     */
    public void setPasswordConfig(PasswordConfig config) {
        this.passwordConfig = config;
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // Stops the timer so it cannot post a redraw after the fragment is destroyed.
        cancelTimer();
        super.onDestroy();
    }
}
