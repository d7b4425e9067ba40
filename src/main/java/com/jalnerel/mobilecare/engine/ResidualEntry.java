/*
 * One residual-file rule row, holding package, entry name and relative path, tied to the
 * ResidualFileEnum that read it.
 */
package com.jalnerel.mobilecare.engine;

public class ResidualEntry {
    public String packageName;
    public String entryName;
    public String filePath;
    final ResidualFileEnum owner;

    public ResidualEntry(ResidualFileEnum residual) {
        super();
        owner = residual;
    }
}
