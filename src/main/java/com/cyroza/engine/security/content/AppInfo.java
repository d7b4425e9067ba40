package com.cyroza.engine.security.content;

/**
 * One scanned item: an installed package or an APK file, with its hashes, the signature library
 * it was scanned with and the verdict. The package name is also the item's key (pkgName, appKey)
 * and the path its scan path; level is the verdict level (0 safe, 1 malicious, 2 risk) that the
 * UI reads as risk or danger level; app type and source are the system flag.
 */
public class AppInfo {
    private String packageName;
    private String path;
    private String appName;
    private String versionName;
    private int versionCode;
    private int system;
    private long lastUpdateTime;
    private long createTime;
    private byte[] appIcon;
    private String virusName;
    private String virusDescription;
    private String description;
    private int level;
    private boolean apk;
    private int scanState;
    private int scanModel;
    private String fastHash;
    private String hash;
    private String libVersion;
    private String engineVersion;
    private String cloudVirusName;
    private String cloudScanTime;
    private boolean sdFlag;
    private int appWhite;
    private String scanResult;
    private int legitimateFlag;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPkgName() {
        return packageName;
    }

    public void setPkgName(String pkgName) {
        this.packageName = pkgName;
    }

    public String getAppKey() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getScanPath() {
        return path;
    }

    public void setScanPath(String scanPath) {
        this.path = scanPath;
    }

    public String getFilePath() {
        return path;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAppVersion() {
        return versionName;
    }

    public void setAppVersion(String appVersion) {
        this.versionName = appVersion;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getAppVersionCode() {
        return versionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.versionCode = appVersionCode;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public void setIsSystem(int system) {
        this.system = system;
    }

    public int getIsSystem() {
        return system;
    }

    public int getAppType() {
        return system;
    }

    public int getAppSource() {
        return system;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getInstallTime() {
        return createTime;
    }

    public byte[] getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(byte[] appIcon) {
        this.appIcon = appIcon;
    }

    public byte[] getIcon() {
        return appIcon;
    }

    public void setIcon(byte[] icon) {
        this.appIcon = icon;
    }

    public String getVirusName() {
        return virusName;
    }

    public void setVirusName(String virusName) {
        this.virusName = virusName;
    }

    public String getVirusDescription() {
        return virusDescription;
    }

    public void setVirusDescription(String virusDescription) {
        this.virusDescription = virusDescription;
    }

    public String getRiskDescription() {
        return virusDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRiskLevel() {
        return level;
    }

    public void setRiskLevel(int riskLevel) {
        this.level = riskLevel;
    }

    public int getDangerLevel() {
        return level;
    }

    public boolean isApkFile() {
        return apk;
    }

    public boolean isFile() {
        return apk;
    }

    public void setApk(boolean apk) {
        this.apk = apk;
    }

    public int getScanState() {
        return scanState;
    }

    public void setScanState(int scanState) {
        this.scanState = scanState;
    }

    public int getScanModel() {
        return scanModel;
    }

    public void setScanModel(int scanModel) {
        this.scanModel = scanModel;
    }

    public String getFastHash() {
        return fastHash;
    }

    public void setFastHash(String fastHash) {
        this.fastHash = fastHash;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getLibVersion() {
        return libVersion;
    }

    public void setLibVersion(String libVersion) {
        this.libVersion = libVersion;
    }

    public String getEngineVersion() {
        return engineVersion;
    }

    public void setEngineVersion(String engineVersion) {
        this.engineVersion = engineVersion;
    }

    public String getCloudVirusName() {
        return cloudVirusName;
    }

    public void setCloudVirusName(String cloudVirusName) {
        this.cloudVirusName = cloudVirusName;
    }

    public String getCloudScanTime() {
        return cloudScanTime;
    }

    public void setCloudScanTime(String cloudScanTime) {
        this.cloudScanTime = cloudScanTime;
    }

    public boolean isSdFlag() {
        return sdFlag;
    }

    public void setSdFlag(boolean sdFlag) {
        this.sdFlag = sdFlag;
    }

    public int getAppWhite() {
        return appWhite;
    }

    public void setAppWhite(int appWhite) {
        this.appWhite = appWhite;
    }

    public String getScanResult() {
        return scanResult;
    }

    public void setScanResult(String scanResult) {
        this.scanResult = scanResult;
    }

    public int getLegitimateFlag() {
        return legitimateFlag;
    }
}
