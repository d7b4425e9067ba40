package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.DeviceUtil;

/**
 * DeviceUtil under the name part of the callers use; all members are DeviceUtil's.
 */
public final class SdCardPaths extends DeviceUtil {

    private SdCardPaths() {
    }
}
