package com.jalnerel.mobilecare.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Colours the status bar (and, once its alpha is set, the navigation bar) of an activity's window.
 */
public class StatusBarTint {
    private Window window;
    private float statusBarAlpha = 1.0f;
    private float navigationBarAlpha = -1.0f;

    private StatusBarTint(Window window) {
        this.window = window;
    }

    /**
     * Returns null where the platform cannot colour the bars (before Android 5.0).
     */
    public static StatusBarTint attach(Activity activity, View content) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        return new StatusBarTint(activity.getWindow());
    }

    public static StatusBarTint create(Activity activity, View content) {
        return attach(activity, content);
    }

    public void setStatusBarAlpha(float alpha) {
        statusBarAlpha = alpha;
    }

    public void setNavigationBarAlpha(float alpha) {
        navigationBarAlpha = alpha;
    }

    public void setTintColor(int color) {
        if (window == null) {
            return;
        }
        window.setStatusBarColor(withAlpha(color, statusBarAlpha));
        if (navigationBarAlpha >= 0) {
            window.setNavigationBarColor(withAlpha(color, navigationBarAlpha));
        }
    }

    public void setColor(int color) {
        setTintColor(color);
    }

    public void release() {
        window = null;
    }

    private static int withAlpha(int color, float alpha) {
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color),
                Color.blue(color));
    }
}
