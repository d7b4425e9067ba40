package com.jalnerel.mobilecare.util;

/**
 * StringUtil under the name part of the callers use; all members are StringUtil's.
 */
public final class PhoneNumberUtil extends StringUtil {

    private PhoneNumberUtil() {
    }
}
