/*
 * One-shot click handler for the dialog's second button: the first tap hides the keyboard,
 * dismisses when canDismiss allows, then gives secondButton to the callback.
 */
package com.jalnerel.mobilecare.customview;

import android.view.View;

class SecondButtonClickListener implements View.OnClickListener {
    final ButtonCallback callback;
    final MessageDialog dialog;
    boolean clicked;

    SecondButtonClickListener(MessageDialog dialog, ButtonCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
        this.clicked = false;
    }

    @Override
    public void onClick(View view) {
        synchronized (dialog) {
            // Later taps are ignored; setSecondButton installs a fresh listener, which re-arms the
            // button.
            if (!this.clicked) {
                this.clicked = true;
                dialog.hideKeyboard();
                if (dialog.isShowing() && dialog.canDismiss()) {
                    dialog.dismiss();
                }
                if (this.callback != null) {
                    this.callback.onButtonClick(dialog.secondButton);
                }
            }
        }
    }
}
