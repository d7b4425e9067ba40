/*
 * Stand-in for the Google+ API options of Google Play services (see Plus.java). A Play services
 * library without Google+ lacks these methods; builder() says so the way that library would, with
 * a NoSuchMethodError, which the account screen takes as "Google+ unavailable".
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class PlusOptions implements Api.ApiOptions.HasOptions {

    private PlusOptions() {
    }

    public static Builder builder() {
        throw new NoSuchMethodError("Google+ is not part of this Play services library");
    }

    public static final class Builder {

        public PlusOptions build() {
            return new PlusOptions();
        }
    }
}
