/*
 * Checked exception for refused root access; RootUtils.isDeviceRooted catches it from getRootShell
 * and logs it.
 */
package com.jalnerel.mobilecare.root.check;

public class RootDeniedException extends Exception {
    private static final long serialVersionUID = -8713947214162841310L;

    public RootDeniedException(String message) {
        super(message);
    }
}
