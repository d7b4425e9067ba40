/*
 * Holds a position, label and value tied to the PrivacyEnum that created it.
 */
package com.jalnerel.mobilecare.engine;

public class PrivacyEntry {
    public int position;
    public String label;
    public String value;
    final PrivacyEnum owner;

    public PrivacyEntry(PrivacyEnum privacy) {
        super();
        owner = privacy;
    }
}
