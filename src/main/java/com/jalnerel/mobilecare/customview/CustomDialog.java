package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;

/**
 * The confirm dialog under the name the blocker, battery and password screens use.
 */
public class CustomDialog extends ConfirmDialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, ViewGroup.LayoutParams params) {
        super(context, params);
    }
}
