/*
 * Loads the native engine libraries and exposes native calls keyed by a long handle that init
 * returns from two database paths.
 */
package com.jalnerel.mobilecare.engine;

public class AvCore {
	/**
	 * Must run before any native method, or those calls throw UnsatisfiedLinkError.
	 */
	public static void loadLib() {
		System.loadLibrary("common");
		System.loadLibrary("cryptoapi");
		System.loadLibrary("avcore");
	}

	public static native long init(String scandDbPath, String malwareDbPath);

	public static native boolean scanFile(long handle, String path);

	public static native String getLastResult(long handle);

	public static native void destroy(long handle);

	public static native String getVDbVersion(String dbPath);

	public static native String getNDbVersion(String dbPath);
}
