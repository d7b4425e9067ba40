/*
 * Click listener that only dismisses the CallBlockDialog2 passed at construction; the dialog uses
 * it for its ignore row.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final CallBlockDialog2 dialog;

    DismissClickListener(final CallBlockDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
