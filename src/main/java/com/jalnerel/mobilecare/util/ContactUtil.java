package com.jalnerel.mobilecare.util;

/**
 * ContactQueryUtils under the name part of the callers use; all members are ContactQueryUtils's.
 */
public final class ContactUtil extends ContactQueryUtils {

}
