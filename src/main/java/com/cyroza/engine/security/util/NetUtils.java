/*
 * Walks the device's network interfaces in enumeration order and returns the text form of the
 * first matching address.
 */
package com.cyroza.engine.security.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetUtils {
    /**
     * The first non-loopback address of this device, IPv4 or IPv6 as asked; "" when none.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) {
                        continue;
                    }
                    String host = addr.getHostAddress();
                    // IPv6 text forms always contain a colon and IPv4 forms never do, so the colon
                    // alone picks the family.
                    boolean v4 = host.indexOf(':') < 0;
                    if (v4 == useIPv4) {
                        // IPv6 strings drop any zone suffix, so "fe80::1%wlan0" becomes "fe80::1".
                        return v4 ? host : host.split("%")[0];
                    }
                }
            }
        } catch (Exception e) {
            // no address
        }
        // Also reached when enumeration throws.
        return "";
    }
}
