package com.cyroza.engine.security.content;

import android.content.Context;

/**
 * Keeps the application context the engine was last initialised with.
 */
public class ContextHolder {
    private static Context context;

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
