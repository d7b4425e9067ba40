package com.jalnerel.mobilecare.framework.util;

import java.io.UnsupportedEncodingException;

/**
 * Text from bytes in a named charset.
 */
public final class CharsetUtil {

    private CharsetUtil() {
    }

    /** The bytes as text, or "" when the charset is unknown. */
    public static String decode(byte[] bytes, String charset) {
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
