package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;

/**
 * Alert built by setters and then shown. Its buttons take a ButtonCallback or an OnClickListener,
 * which receives the dialog itself.
 */
public class CustomAlertDialog extends ConfirmDialog {

    public interface OnClickListener extends ButtonCallback {
        void onClick(CustomAlertDialog dialog);

        /**
         * Not called: the dialog hands itself to onClick instead.
         */
        @Override
        default void onButtonClick(Button button) {
        }
    }

    public CustomAlertDialog(Context context) {
        super(context);
    }

    public CustomAlertDialog(Context context, ViewGroup.LayoutParams params) {
        super(context, params);
    }

    private ButtonCallback toCallback(ButtonCallback listener) {
        if (listener instanceof OnClickListener) {
            final OnClickListener onClick = (OnClickListener) listener;
            return button -> onClick.onClick(this);
        }
        return listener;
    }

    @Override
    public void setPositiveButton(Object text, ButtonCallback listener) {
        super.setPositiveButton(text, toCallback(listener));
    }

    @Override
    public void setNegativeButton(Object text, ButtonCallback listener) {
        super.setNegativeButton(text, toCallback(listener));
    }

    @Override
    public CustomAlertDialog build() {
        return this;
    }

    public ViewGroup inflateContent(int layoutId) {
        return setContentLayout(layoutId);
    }

    public ViewGroup inflateContent(int layoutId, LinearLayout.LayoutParams params) {
        return setContentLayout(layoutId, params);
    }
}
