/*
 * Mutable record for one scan step: a numeric id, display text and a status that starts idle;
 * copyFrom overwrites all three fields.
 */
package com.jalnerel.mobilecare.helper;

public class PapScanItem {
    public int id;
    public String key;
    public int status; // 0=idle, 1=running, 2=done

    public PapScanItem(int id, String key) {
        this.id = id;
        this.key = key;
        this.status = 0;
    }

    public void copyFrom(PapScanItem other) {
        this.id = other.id;
        this.key = other.key;
        this.status = other.status;
    }
}
