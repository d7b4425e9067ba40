package com.jalnerel.mobilecare.util;

/**
 * AppContext under the name part of the callers use; all members are AppContext's.
 */
public final class ContextHolder extends AppContext {

    private ContextHolder() {
    }
}
