package com.jalnerel.mobilecare.util;

import android.widget.Toast;

/**
 * Shows a short message on the screen.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(String text) {
        Toast.makeText(AppContext.get(), text, Toast.LENGTH_SHORT).show();
    }
}
