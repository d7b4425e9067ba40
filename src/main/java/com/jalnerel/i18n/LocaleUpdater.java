package com.jalnerel.i18n;

import android.content.Context;

import com.cyroza.engine.AVLi18nSupport;
import com.cyroza.engine.ui.I18nDelegate;

/**
 * Hands the app's localized strings to the engine's screens, so they show the language the app
 * shows. Problems are reported to the log listener instead of being thrown.
 */
public final class LocaleUpdater {

    private static LogListener logListener;

    private LocaleUpdater() {
    }

    public static void setLogListener(LogListener listener) {
        logListener = listener;
    }

    public static void init(Context context, AVLi18nSupport support) {
        try {
            I18nDelegate.setInstance(support);
        } catch (IllegalStateException e) {
            log("locale support of " + context.getPackageName() + " already set", e);
        }
    }

    private static void log(String message, Throwable throwable) {
        if (logListener != null) {
            logListener.onLog(message, throwable);
        }
    }
}
