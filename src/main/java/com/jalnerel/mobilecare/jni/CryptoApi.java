/*
 * Declares native hash, RC4 and zip routines. loadLibraries, loadLib and init all load the same
 * two libraries, and one of them must run before any native method is called, or the call fails
 * with UnsatisfiedLinkError.
 */
package com.jalnerel.mobilecare.jni;

import com.jalnerel.mobilecare.framework.util.LibraryLoader;

public class CryptoApi {
	
	public static native int fnv1_32(byte[] newData, int length); //hash check

    public static native void rc4(byte[] data, int data_size, byte[] key, int key_size);
    public static native void rc4_2(byte[] data, int data_size);

    public static native int zip(byte[] in, int inSize, byte[] out, int outSize);

    public static native int unzip(byte[] in, int inSize, byte[] out, int outSize);
    
    public static void loadLibraries() {
		LibraryLoader.loadLibrary("common");
		LibraryLoader.loadLibrary("cryptoapi");
	}

	public static void loadLib() {
		loadLibraries();
	}

	public static void init() {
		loadLibraries();
	}

}
