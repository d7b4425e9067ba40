/*
 * Stand-in for the initializer of the maker's SDK (com.jalnerel.sdk), which no registry serves and
 * whose services can't be reached from here. The splash screen hands it the application context
 * and the device language; it keeps them for the SDK's later calls and starts nothing.
 */
package com.jalnerel.sdk;

import android.content.Context;

public final class SdkInitializer {

    private static Context context;
    private static String language;

    private SdkInitializer() {
    }

    public static synchronized void init(Context appContext, String lang) {
        context = appContext;
        language = lang;
    }
}
