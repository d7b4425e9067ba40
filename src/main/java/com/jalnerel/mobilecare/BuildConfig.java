package com.jalnerel.mobilecare;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
