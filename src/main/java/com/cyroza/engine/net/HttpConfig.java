package com.cyroza.engine.net;

/**
 * User agent the engine sends with its requests.
 */
public class HttpConfig {
    public static String userAgent = "Open AVL";
}
