package com.jalnerel.mobilecare.util;

/**
 * StrUtil under the name part of the callers use; all members are StrUtil's.
 */
public final class PhoneNumberFormatter extends StrUtil {

    private PhoneNumberFormatter() {
    }
}
