/*
 * Holds one row of the app_sign table as read by PaymentGuardDao: the package name, its label and
 * an integer signature value, plus a reference to the DAO instance that created it.
 */
package com.jalnerel.mobilecare.storage;

public class AppSignInfo {
    public String packageName;
    public String label;
    public int signature;

    final PaymentGuardDao owner;

    public AppSignInfo(PaymentGuardDao owner) {
        this.owner = owner;
    }
}
