package com.jalnerel.mobilecare.util;

/**
 * RegexpUtil under the name part of the callers use; all members are RegexpUtil's.
 */
public final class EmailUtil extends RegexpUtil {

    private EmailUtil() {
    }
}
