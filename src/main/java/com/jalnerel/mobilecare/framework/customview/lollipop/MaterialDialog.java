package com.jalnerel.mobilecare.framework.customview.lollipop;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;

/**
 * The Material-style dialog fragment: a Dialog whose content may be a custom view.
 */
public class MaterialDialog extends Dialog {
    private View customView;

    public MaterialDialog(FragmentActivity context) {
        super(context);
    }

    public ViewGroup setCustomView(View view) {
        customView = view;
        return setContent(view);
    }

    public View getCustomView() {
        return customView;
    }

    public boolean isDialogShowing() {
        return isShowing();
    }

    public void setConfirmButton(Object title, ConfirmDialog.DialogButtonListener listener) {
        setPositiveButton(title, listener);
    }

    public void setOkButton(Object title, ConfirmDialog.DialogButtonListener listener) {
        setPositiveButton(title, listener);
    }

    public void setCancelButton(Object title, ConfirmDialog.DialogButtonListener listener) {
        setNegativeButton(title, listener);
    }

    public void setCancelEnabled(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setCloseOnTouchOutside(boolean close) {
        setOutsideCancelable(close);
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }
}
