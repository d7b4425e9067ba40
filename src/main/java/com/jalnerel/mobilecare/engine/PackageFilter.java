/*
 * Callback that decides which package keys a scan accepts or ignores.
 */
package com.jalnerel.mobilecare.engine;

public interface PackageFilter {

    void reset();

    boolean accept(String pkg);

    boolean isIgnored(String pkg);
}
