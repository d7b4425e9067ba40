package com.jalnerel.mobilecare.customview.lollipop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.MessageDialog;

/**
 * A message dialog in the Lollipop style: title, message or custom view, and a negative (left)
 * and positive (right) button. Subclasses decide whether a button tap closes it.
 */
public class LollipopDialog {
    private final MessageDialog dialog;
    private View customView;

    public LollipopDialog(Context context) {
        dialog = new ReboundTouchView(this, context);
    }

    public boolean useDefaultAnimation() {
        return true;
    }

    /**
     * Asked at each button tap; false keeps the dialog open.
     */
    protected boolean dismissOnButtonClick() {
        return true;
    }

    private TextView titleView() {
        return (TextView) dialog.getRootView().findViewById(R.id.title_text);
    }

    public void setTitle(Object title) {
        dialog.setTitleText(title);
    }

    public void hideTitle() {
        dialog.hideTitle();
    }

    public void setTitleSize(float size) {
        dialog.setTitleSize(size);
    }

    public void setTitleColor(int color) {
        titleView().setTextColor(color);
    }

    /**
     * The icon sits left of the title.
     */
    public void setIconResource(int icon) {
        titleView().setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public void setMessage(Object message) {
        dialog.setMessage(message);
    }

    public void setGravity(int gravity) {
        dialog.setMessageGravity(gravity);
    }

    public void setPositiveButton(Object text, ButtonCallback listener) {
        dialog.setSecondButton(text, listener);
    }

    public void setNegativeButton(Object text, ButtonCallback listener) {
        dialog.setFirstButton(text, listener);
    }

    public void setSecondButton(Object text, ButtonCallback listener) {
        setPositiveButton(text, listener);
    }

    /**
     * A layout id or a view replaces the message.
     */
    public ViewGroup setCustomView(Object view) {
        ViewGroup container = dialog.setCustomView(view);
        if (container.getChildCount() > 0) {
            customView = container.getChildAt(0);
        }
        return container;
    }

    public void setView(View view) {
        setCustomView(view);
    }

    public View getCustomView() {
        return customView;
    }

    public View getContentView() {
        return dialog.getRootView();
    }

    public View getButtonBar() {
        return dialog.getRootView().findViewById(R.id.buttons_layout);
    }

    /**
     * Back to no title, an empty message and no buttons.
     */
    public void reset() {
        View root = dialog.getRootView();
        dialog.setTitleText(null);
        dialog.setMessage("");
        root.findViewById(R.id.first_button).setVisibility(View.GONE);
        root.findViewById(R.id.second_button).setVisibility(View.GONE);
        root.findViewById(R.id.buttonDivider).setVisibility(View.GONE);
        getButtonBar().setVisibility(View.GONE);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setDismissOnOutside(boolean dismiss) {
        dialog.setCanceledOnTouchOutside(dismiss);
    }

    public void show() {
        dialog.show();
    }

    public void showDialog() {
        dialog.show();
    }

    public void display() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
