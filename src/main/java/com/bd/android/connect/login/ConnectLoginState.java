package com.bd.android.connect.login;

/**
 * Whether this device is logged in to a connect account: only while the account is initialised.
 */
public class ConnectLoginState {
    public static boolean isLoggedIn() {
        return ConnectAccountManager.isInitialized();
    }
}
