/*
 * Kinds of device status carried by StatusItem; StatusItemFactory adds them in this declared
 * order.
 */
package com.jalnerel.mobilecare.helper;

/**
 * Status types.
 */
public enum StatusType {
    TYPE_WIFI_SECURITY,
    TYPE_BLUETOOTH,
    TYPE_GPS,
    TYPE_NFC,
    TYPE_ANDROID_BEAM,
    TYPE_DEBUG_MODE
}
