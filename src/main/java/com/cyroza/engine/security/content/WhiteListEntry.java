package com.cyroza.engine.security.content;

/**
 * One row of the engine's white list: an ignored package (or APK path) with the verdict it had.
 */
public class WhiteListEntry {
    private String pkgName;
    private int isApk;
    private String virusName;
    private int level;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getIsApk() {
        return isApk;
    }

    public void setIsApk(int isApk) {
        this.isApk = isApk;
    }

    public String getVirusName() {
        return virusName;
    }

    public void setVirusName(String virusName) {
        this.virusName = virusName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
