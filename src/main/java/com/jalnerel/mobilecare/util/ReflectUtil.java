package com.jalnerel.mobilecare.util;

/**
 * ReflectionUtils under the name part of the callers use; all members are ReflectionUtils's.
 */
public final class ReflectUtil extends ReflectionUtils {

    private ReflectUtil() {
    }
}
