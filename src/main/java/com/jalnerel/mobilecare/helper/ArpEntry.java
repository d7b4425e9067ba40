/*
 * One parsed ARP table row: an IP address and its hardware address.
 */
package com.jalnerel.mobilecare.helper;

class ArpEntry {
    public String ip;
    public String mac;

    final WifiSecurityChecker checker;
    ArpEntry (WifiSecurityChecker checker) {
        this.checker = checker;
    }
}
