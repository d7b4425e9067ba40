/*
 * Wraps Android view, display and resource calls that differ between platform levels, choosing the
 * newer or older API through DeviceUtils version checks and reading resources from the AppEnv
 * context.
 */
package com.jalnerel.mobilecare.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

public class UiCompat {
    /**
     * Uses setBackground on Jelly Bean and later and setBackgroundDrawable before it.
     */
    public static void setBackgroundCompat(View view, Drawable drawable) {
        if( DeviceUtils.isJellyBeanOrHigher()) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if( DeviceUtils.isJellyBeanOrHigher()) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }

    /**
     * Registers a OneShotLayoutListener built from the view and the runnable on the view's current
     * ViewTreeObserver.
     */
    public static void addOneShotLayoutListener(View view, Runnable runnable) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new OneShotLayoutListener(view, runnable));
    }

    /**
     * On Jelly Bean MR1 and later, getRealMetrics reports the full display size including system
     * decoration areas, while getMetrics reports the size available to the app.
     */
    public static DisplayMetrics getDisplayMetrics(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (DeviceUtils.isJellyBeanMr1OrHigher()) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return metrics;
    }

    public static int getColorCompat(int id, Resources.Theme theme) {
        Resources resources = AppEnv.getContext().getResources();
        return DeviceUtils.isMarshmallowOrHigher() ? resources.getColor(id) : resources.getColor(id);
    }

    /**
     * The theme is passed only on Lollipop and later, and older versions load the drawable without
     * it.
     */
    public static Drawable getDrawableCompat(int id, Resources.Theme theme) {
        Resources resources = AppEnv.getContext().getResources();
        return DeviceUtils.isLollipopOrHigher() ? resources.getDrawable(id, theme) : resources.getDrawable(id);
    }
}
