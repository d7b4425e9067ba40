package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.AppContext;

/**
 * AppContext under the name part of the callers use; all members are AppContext's.
 */
public final class ContextHolder extends AppContext {

    private ContextHolder() {
    }
}
