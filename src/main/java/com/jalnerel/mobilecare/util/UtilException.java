/*
 * Checked exception type carrying an optional message, with no added fields or behavior.
 */
package com.jalnerel.mobilecare.util;

/**
 * Util异常
 */
public class UtilException extends Exception {

    private static final long serialVersionUID = 1L;

    public UtilException(String msg) {
        super(msg);
    }

    public UtilException() {
        super();
    }
}
