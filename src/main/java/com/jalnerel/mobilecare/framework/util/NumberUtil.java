package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.StrUtil;

/**
 * StrUtil under the name part of the callers use; all members are StrUtil's.
 */
public final class NumberUtil extends StrUtil {

    private NumberUtil() {
    }
}
