/*
 * JNI bridge: loadLib must run before any native call. initDb returns a long handle, which is then
 * passed to matchDb and cleanDb.
 */
package com.jalnerel.mobilecare.jni;

public class GbCore {
    public static void loadLib()
    {
        System.loadLibrary("common");
        System.loadLibrary("cryptoapi");
        System.loadLibrary("gb");
    }
    public native static String getVersion(String dbPath);
    public native static long initDb(String dbPath);
    public native static boolean matchDb(String target, long dbHandle);
    public native static void cleanDb(long dbHandle);
}
