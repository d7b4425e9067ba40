package com.jalnerel.mobilecare.helper;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A short tip with an OK button.
 */
public class TipDialog {

    private final AlertDialog dialog;

    /**
     * @param cancelable whether Back closes the tip
     * @param cancelOnTouchOutside whether a touch outside closes it
     * @param titled whether the app's name stands above the text
     */
    public TipDialog(Context context, String text, boolean cancelable, boolean cancelOnTouchOutside,
            boolean titled) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(text)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null);
        if (titled) {
            builder.setTitle(StringResources.getString("app_name"));
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    public void show() {
        dialog.show();
    }
}
