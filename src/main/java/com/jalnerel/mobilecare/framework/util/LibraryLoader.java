package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.NativeLibLoader;

/**
 * NativeLibLoader under the name part of the callers use; all members are NativeLibLoader's.
 */
public final class LibraryLoader extends NativeLibLoader {

    private LibraryLoader() {
    }
}
