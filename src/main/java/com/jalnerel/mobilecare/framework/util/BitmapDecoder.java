package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.MediaUtils;

/**
 * MediaUtils under the name part of the callers use; all members are MediaUtils's.
 */
public final class BitmapDecoder extends MediaUtils {

    private BitmapDecoder() {
    }
}
