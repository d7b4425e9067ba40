package com.jalnerel.mobilecare.framework.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.util.DeviceUtils;

/**
 * MessageDialog with a replaceable content area, sizing and styling setters. Its button listener
 * type is MessageDialog.DialogButtonListener, also reached as ConfirmDialog.DialogButtonListener.
 */
public class ConfirmDialog extends MessageDialog {

    /**
     * The listener name the battery screens use.
     */
    public interface ButtonListener extends DialogButtonListener {
    }

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, ViewGroup.LayoutParams params) {
        super(context, params);
    }

    /**
     * Shows the given layout instead of the title, message and buttons.
     */
    public ConfirmDialog(Context context, int layoutId) {
        super(context, layoutId);
    }

    public ConfirmDialog(Context context, int layoutId, ViewGroup.LayoutParams params) {
        super(context, layoutId, params);
    }

    public ConfirmDialog(Context context, int themeResId, int layoutRes) {
        super(context, layoutRes, themeResId);
    }

    /**
     * Everything is applied as it is set; this hands back the dialog to show.
     */
    public ConfirmDialog build() {
        return this;
    }

    public View getContentView() {
        return rootView;
    }

    /**
     * A layout id or a view replaces the content; text becomes the message.
     */
    public ViewGroup setContent(Object view) {
        if (view instanceof CharSequence) {
            setMessage(view);
            return customContainer;
        }
        return setCustomView(view);
    }

    public ViewGroup setContent(Object view, LinearLayout.LayoutParams params) {
        return setCustomView(view, params);
    }

    public ViewGroup setContentLayout(int layoutId) {
        return setCustomView(layoutId);
    }

    public ViewGroup setContentLayout(int layoutId, LinearLayout.LayoutParams params) {
        return setCustomView(layoutId, params);
    }

    /**
     * Adds a layout id or a view below the current content, keeping it.
     */
    public ViewGroup addContent(Object view) {
        View child = view instanceof Integer ? inflater.inflate((Integer) view, customContainer, false)
                : (View) view;
        if (child != null) {
            customContainer.addView(child);
        }
        return customContainer;
    }

    public ViewGroup getContainer() {
        return customContainer;
    }

    public void clearContent() {
        customContainer.removeAllViews();
    }

    /**
     * Back to an empty dialog: the message shows again in the content area, the buttons are
     * hidden.
     */
    public void reset() {
        clearContent();
        messageView.setText("");
        customContainer.addView(messageScroll);
        setTitleText("");
        firstButton.setVisibility(View.GONE);
        secondButton.setVisibility(View.GONE);
        buttonDivider.setVisibility(View.GONE);
        buttonPanel.setVisibility(View.GONE);
    }

    public void setTipText(Object message) {
        setMessage(message);
    }

    public void setMessageTextSize(float size) {
        setMessageSize(size);
    }

    /**
     * One button only, the positive one.
     */
    public void setButton(Object text, ButtonCallback listener) {
        setPositiveButton(text, listener);
    }

    public View getMessageView() {
        return messageView;
    }

    public View getTitleView() {
        return titleView;
    }

    public Button getPositiveButton() {
        return secondButton;
    }

    public Button getNegativeButton() {
        return firstButton;
    }

    public void setLeftButton(Object text, ButtonCallback listener) {
        setNegativeButton(text, listener);
    }

    public void setRightButton(Object text, ButtonCallback listener) {
        setPositiveButton(text, listener);
    }

    public Button getLeftButton() {
        return firstButton;
    }

    /**
     * The icon sits left of the title.
     */
    public void setIconRes(int icon) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public void setIconResource(int icon) {
        setIconRes(icon);
    }

    /**
     * Text appearance of both buttons.
     */
    @SuppressWarnings("deprecation")
    public void setButtonStyle(int style) {
        firstButton.setTextAppearance(context, style);
        secondButton.setTextAppearance(context, style);
    }

    /**
     * Width in pixels; applies from the next show.
     */
    public void setWidth(float width) {
        layoutParams.width = (int) width;
    }

    /**
     * Height as a share of the screen height; applies from the next show.
     */
    public void setHeightRatio(float ratio) {
        Point size = DeviceUtils.getScreenSize();
        layoutParams.height = (int) (size.y * ratio);
    }

    /**
     * Side margins in pixels: the width becomes the shorter screen side less both margins.
     */
    public void setMargin(float margin) {
        Point size = DeviceUtils.getScreenSize();
        layoutParams.width = (int) (Math.min(size.x, size.y) - 2 * margin);
    }

    /**
     * A white body with rounded corners.
     */
    public void setCornerRadius(float radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(radius);
        rootView.setBackgroundDrawable(background);
    }
}
