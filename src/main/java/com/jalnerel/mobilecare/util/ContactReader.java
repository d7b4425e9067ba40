package com.jalnerel.mobilecare.util;

/**
 * ContactQueryUtils under the name part of the callers use; all members are ContactQueryUtils'.
 */
public final class ContactReader extends ContactQueryUtils {

    private ContactReader() {
    }
}
