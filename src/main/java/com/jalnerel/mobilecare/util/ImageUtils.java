package com.jalnerel.mobilecare.util;

/**
 * BitmapUtil under the name part of the callers use; all members are BitmapUtil's.
 */
public final class ImageUtils extends BitmapUtil {

    private ImageUtils() {
    }
}
