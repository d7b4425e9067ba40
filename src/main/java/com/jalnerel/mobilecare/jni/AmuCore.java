/*
 * LoadLib must run before any native method here is called; init returns a long handle that
 * getLastResult, clean and isMal each take.
 */
package com.jalnerel.mobilecare.jni;

public class AmuCore {
    public static void LoadLib() {
        System.loadLibrary("common");
        System.loadLibrary("cryptoapi");
        System.loadLibrary("amucore");
    }
    public static native long init(String dbPath);

    public static native int getLastResult(long hdl);

    public static native void clean(long hdl);

    public static native boolean isMal(long hdl, String id);

}
