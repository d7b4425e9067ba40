package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.LBSTool;

/**
 * LBSTool under the name part of the callers use; all members are LBSTool's.
 */
public final class LocationHelper extends LBSTool {
}
