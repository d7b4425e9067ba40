package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.TaskUtils;

/**
 * TaskUtils under the name part of the callers use; all members are TaskUtils's.
 */
public final class ProcessKiller extends TaskUtils {

    private ProcessKiller() {
    }
}
