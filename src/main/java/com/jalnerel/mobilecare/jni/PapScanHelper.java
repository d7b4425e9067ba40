package com.jalnerel.mobilecare.jni;

import android.content.Context;

import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.framework.util.LibraryLoader;
import com.jalnerel.mobilecare.storage.PaymentGuardDao;

public class PapScanHelper {

    public static native int scan1(Context context);

    public static native int scan2(Context context);

    public static native int scan3(Context context);

    public static native int scan4(Context context);

    /**
     * Load failures, including UnsatisfiedLinkError, are caught and logged through
     * PaymentGuardDao instead of being thrown. The scan methods then fail when called.
     */
    public static void loadLibrary() {
        try {
            LibraryLoader.loadLibrary("paymentprotection");
        } catch (Throwable e) {
            e.printStackTrace();
            PaymentGuardDao.getInstance().log(DebugLog.getStackTraceString(e));
        }
    }

}
