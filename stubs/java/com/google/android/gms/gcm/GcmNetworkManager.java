/*
 * Stand-in for GcmNetworkManager of Google Play services (no registry serves it): the result codes
 * a GcmTaskService task returns.
 */
package com.google.android.gms.gcm;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;
}
