/*
 * Single action with no arguments and no result, for code run later.
 */
package com.jalnerel.mobilecare.helper;

public interface Callback {
    void execute();
}
