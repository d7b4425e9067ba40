/*
 * Makes the keypad square after its first layout when it is taller than it is wide, setting both
 * sides to the width.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;
import android.view.ViewGroup;

class SquareViewRunnable implements Runnable {


    final PasswordInputFragment owner;
    final View view;

    SquareViewRunnable(PasswordInputFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        int width = view.getWidth();
        // A view at least as wide as it is tall is left unchanged; for example, 300 by 400 becomes
        // 300 by 300.
        if (width >= view.getHeight()) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = width;
        view.setLayoutParams(params);
    }
}
