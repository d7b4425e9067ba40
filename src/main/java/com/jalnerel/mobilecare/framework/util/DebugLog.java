package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.Logger;

/**
 * Logger under the name part of the callers use; all members are Logger's.
 */
public final class DebugLog extends Logger {

    private DebugLog() {
    }
}
