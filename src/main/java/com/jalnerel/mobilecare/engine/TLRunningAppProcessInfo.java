/*
 * Package-private subclass of ActivityManager.RunningAppProcessInfo with no members of its own.
 */
package com.jalnerel.mobilecare.engine;

import android.app.ActivityManager;

class TLRunningAppProcessInfo extends ActivityManager.RunningAppProcessInfo {
}
