package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.AccountUtil;

/**
 * AccountUtil under the name part of the callers use; all members are AccountUtil's.
 */
public final class IdUtils extends AccountUtil {

    private IdUtils() {
    }
}
