package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.StringUtil;

/**
 * StringUtil under the name part of the callers use; all members are StringUtil's.
 */
public final class StringFormatUtil extends StringUtil {

    private StringFormatUtil() {
    }
}
