/*
 * Stand-in for ConnectionResult of Google Play services (com.google.android.gms.common, which no
 * registry serves): the result codes that GooglePlayServicesUtil answers with.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
}
