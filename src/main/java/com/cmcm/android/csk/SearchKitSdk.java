/*
 * Holds the SDK's name and version, the error codes passed to the view listener's error callback,
 * and a default timeout, and forwards search-host lookup to the shared configuration instance.
 */
package com.cmcm.android.csk;

import android.content.Context;

import com.cmcm.android.csk.config.SearchConfig;

/**
 * 宝盒SDK信息类
 */
public class SearchKitSdk {
    public static final String SDK_NAME = "native_search_buzz_sdk";
    public static final String SDK_VERSION = "1.0.5";

    public static final int ERROR_AREA = 300;
    public static final int ERROR_TIMEOUT = 301;
    public static final int ERROR_CONTENT_EMPTY = 302;

    public static String getSearchHost(Context context){
        return SearchConfig.getInstance().getSearchHost(context);
    }

    //网络请求时长
    public static final long DEFAULT_TIME_OUT = 5000L;
}
