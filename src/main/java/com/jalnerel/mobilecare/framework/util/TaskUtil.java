package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.TaskExecutor;

/**
 * TaskExecutor under the name part of the callers use; all members are TaskExecutor's.
 */
public final class TaskUtil extends TaskExecutor {

    private TaskUtil() {
    }
}
