/*
 * Holds the minimum and maximum password lengths, 4 and 20 by default; the setters apply no checks
 * between them.
 */
package com.jalnerel.mobilecare.privacy;

public class PasswordConfig {

    private int minLength = 4;
    private int maxLength = 20;

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return maxLength;
    }
}
