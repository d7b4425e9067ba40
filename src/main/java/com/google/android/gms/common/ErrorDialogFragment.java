/*
 * Wraps an already built Dialog in a DialogFragment so a FragmentManager can show it, and relays
 * the dialog's cancellation to an optional caller listener. newInstance stores both on a new
 * fragment, onCreateDialog returns the stored dialog, and onCancel forwards cancel events.
 */
package com.google.android.gms.common;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;

import com.google.android.gms.internal.qu;

public class ErrorDialogFragment extends DialogFragment {
    private Dialog mDialog = null;
    private OnCancelListener cancelListener = null;

    public ErrorDialogFragment() {
    }

    public static ErrorDialogFragment newInstance(Dialog dialog) {
        return newInstance(dialog, null);
    }

    public static ErrorDialogFragment newInstance(Dialog dialog, OnCancelListener listener) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        dialog = qu.a(dialog, "Cannot display null dialog");
        // Clears listeners already on the dialog, so a cancel reaches the caller only through this
        // fragment's onCancel.
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        fragment.mDialog = dialog;
        if(listener != null) {
            fragment.cancelListener = listener;
        }

        return fragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if(this.cancelListener != null) {
            this.cancelListener.onCancel(dialogInterface);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment recreated through the no-argument constructor has no dialog, so it stops
        // trying to show one.
        if(this.mDialog == null) {
            this.setShowsDialog(false);
        }

        return this.mDialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
