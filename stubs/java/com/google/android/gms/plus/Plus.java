/*
 * Stand-in for the Google+ API of Google Play services (com.google.android.gms.plus, which no
 * registry serves; Google+ sign-in is a sign-in service that is not rebuilt here). Only the
 * members the account screen names: the API, its login scope and the account calls. No Google+
 * client can be built (PlusOptions.builder() reports the API missing), so the account calls
 * never reach a connected client: they answer no account and clear nothing.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Plus {

    /** No Google+ service stands behind it. */
    public static final Api<PlusOptions> API = null;

    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    public static final Account AccountApi = new Account();

    private Plus() {
    }

    public static final class Account {

        /** The signed-in Google account's name: none without Google+. */
        public String getAccountName(GoogleApiClient client) {
            return null;
        }

        public void clearDefaultAccount(GoogleApiClient client) {
        }
    }
}
