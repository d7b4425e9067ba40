package com.jalnerel.mobilecare.util;

/**
 * LBSTool under the name part of the callers use; all members are LBSTool's.
 */
public final class LocationFinder extends LBSTool {
}
