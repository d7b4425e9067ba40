/*
 * Activity styled as a dialog, built on the a_dialog layout. initDialogViews starts the appear
 * animation and hides the content area, the button bar and both buttons. Setters then reveal only
 * the parts a subclass fills in. Taps on the two buttons reach onPositiveClick and onNegativeClick
 * through viewOnClick. The system bars get their own alpha and color, and closing uses the
 * dialog_disappear animation.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.DisplayUtil;
import com.jalnerel.mobilecare.util.ViewUtil;

public abstract class BaseDialogActivity extends BaseActivity {

    protected LayoutInflater inflater;

    protected LinearLayout animatedLayout;
    protected ViewGroup titleContainer;
    protected ViewGroup contentContainer;
    protected ViewGroup customContainer;

    protected TextView headerTitle;
    protected TextView messageText;
    protected View divider;
    protected View buttonBar;
    protected Button positiveButton;
    protected Button negativeButton;
    protected View buttonDivider;
    protected ViewGroup.LayoutParams contentParams;

    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        inflater = LayoutInflater.from(this);
        // Goes through the int override below, so the dialog's bar tint is applied on top of the
        // base tint.
        setContentView(R.layout.a_dialog);
        initDialogViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base call has already attached a tinter with color13; this then switches it to
        // color53 with translucent bars. setContentView(View) is not overridden, so passing a View
        // keeps the base tint.
        super.setContentView(layoutResID);
        if (statusBarTinter != null) {
            statusBarTinter.setStatusBarAlpha(0.0627451F);
            statusBarTinter.setNavigationBarAlpha(0.0627451F);
            statusBarTinter.setTintColor(getColor2(R.color.color53));
        }
    }

    protected void initDialogViews() {
        animatedLayout = findViewById(R.id.dialog_root_layout);
        // Started on the root layout and cleared again in onDestroy.
        Animation roteAnimation = AnimationUtils.loadAnimation(BaseDialogActivity.this, R.anim.dialog_appear);
    	animatedLayout.startAnimation(roteAnimation);
        titleContainer = findViewById(R.id.d_title_container);
        titleContainer.setVisibility(View.VISIBLE);
        contentContainer = findViewById(R.id.d_content_container);
        contentContainer.setVisibility(View.GONE);
        divider = findViewById(R.id.d_divider_top);
        customContainer = findViewById(R.id.d_custom_container);


        headerTitle = titleContainer.findViewById(R.id.d_alert_title);



        messageText = customContainer.findViewById(R.id.d_alert_message);
        buttonBar = findViewById(R.id.button_container);
        positiveButton = buttonBar.findViewById(R.id.button_positive);
        negativeButton = buttonBar.findViewById(R.id.button_negative);
        buttonDivider = buttonBar.findViewById(R.id.d_divider_bottom);
        buttonBar.setVisibility(View.GONE);
        buttonDivider.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
    }

    public void setHeaderText(Object text) {
        if (headerTitle != null) {
            // A null title hides the header instead of showing empty text.
            if (text == null) {
                headerTitle.setVisibility(View.GONE);
            } else {
                headerTitle.setVisibility(View.VISIBLE);
                ViewUtil.setText(headerTitle, text);
            }
        }
    }

    public void showContent() {
        // The content container takes the place of the title container; the two are not shown
        // together after this call.
        if (contentContainer != null) {
            contentContainer.setVisibility(View.VISIBLE);
        }
        if (titleContainer != null) {
            titleContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        setHeaderText(title);
    }

    @Override
    public void setTitle(int titleId) {
        // The resource id is passed on as a boxed Integer, so it goes through the same
        // ViewUtil.setText path as other text objects.
        setHeaderText(titleId);
    }

    public void setMessageText(Object text) {
        ViewUtil.setText(messageText, text);
    }

    protected void setPositiveButton(Object text) {
        ViewUtil.setText(positiveButton, text);
        // The divider follows the other button: positive then negative gives no divider after the
        // first call and a divider after the second; either order ends with it shown when both
        // buttons are visible.
        if (negativeButton.getVisibility() == View.VISIBLE) {
            buttonDivider.setVisibility(View.VISIBLE);
        } else {
            buttonDivider.setVisibility(View.GONE);
        }

        buttonBar.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(clickListener);
    }

    protected void setNegativeButton(Object text) {
        ViewUtil.setText(negativeButton, text);
        if (positiveButton.getVisibility() == View.VISIBLE) {
            buttonDivider.setVisibility(View.VISIBLE);
        } else {
            buttonDivider.setVisibility(View.GONE);
        }

        buttonBar.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(clickListener);
    }

    protected ViewGroup setCustomContent(Object customContent, LinearLayout.LayoutParams params) {
        View child = null;
        // An Integer is inflated as a layout id and a View is used as is. Any other type, null
        // included, leaves the container untouched and returns it.
        if (customContent instanceof Integer) {
            child = inflater.inflate(Integer.valueOf(customContent.toString()), null);
        } else if (customContent instanceof View) {
            child = (View) customContent;
        }
        if (child == null) {
            return customContainer;
        }

        customContainer.removeAllViews();
        if (params == null) {
            // Default placement fills the width, wraps the height and leaves 14 dp on each side.
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = DisplayUtil.dpToPx(14.0F);
            params.setMargins(margin, 0, margin, 0);
        }
        customContainer.addView(child, params);
        return customContainer;
    }

    protected ViewGroup setCustomContentWithMargins(Object customContent) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = DisplayUtil.dpToPx(14.0F);
        params.setMargins(margin, 0, margin, 0);
        // Builds the same params setCustomContent uses by default, so the result matches passing
        // null params.
        return setCustomContent(customContent, params);
    }

    @Override
    protected void viewOnClick(View view) {
        // super is not called, so the title-bar dispatch of BaseActivity.viewOnClick does not run
        // in dialog screens.
        int id = view.getId();
        if (id == R.id.button_positive) {
            onPositiveClick();
        } else if (id == R.id.button_negative) {
            onNegativeClick();
        }
    }

    protected void onPositiveClick() {

    }

    protected void onNegativeClick() {

    }

    @Override
    public void finish() {
        super.finish();
        // Called after BaseActivity.finish has set its back animation, so this closing animation
        // is the one applied.
        this.overridePendingTransition(R.anim.dialog_disappear, R.anim.dialog_disappear);
    }

    @Override
    protected void onDestroy() {
        // Assumes initDialogViews has run; otherwise animatedLayout is null here.
        animatedLayout.clearAnimation();
        super.onDestroy();
        inflater = null;
    }

}
