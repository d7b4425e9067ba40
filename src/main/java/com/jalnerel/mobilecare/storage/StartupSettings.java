/*
 * Singleton over BasePrefs whose construction runs the app's install and upgrade migration before
 * any caller gets the instance. The constructor checks the started flag. On the first run,
 * firstInstallSetup writes defaults across many preference and config classes. Otherwise it
 * compares the stored version with AppEnv's. On a change it runs the staged steps for the stored
 * custom version, then finishUpgrade, and records the old version code in version.cfg. The
 * remaining methods get and set launch, welcome, notice, database and app-update state.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.helper.AccountChecker2;
import com.jalnerel.mobilecare.helper.BatteryModes;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.statistic.AnalyticsTrackerConfig;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.FileUtils2;
import com.jalnerel.mobilecare.util.LanguageManager;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;

final public class StartupSettings extends BasePrefs {

    private final String isAppStartedKey;
    private final String welcomeShownKey;
    private final String appRecommendCountryKey;
    private final String scoringGuideCheckKey;
    private final String lastDbUpdateTimeKey;
    private final String appDbNeedUpdateKey;
    private final String lastAppUpdateTimeKey;
    private final String appUpdateInfoKey;

    private static StartupSettings instance;

    /**
     * The whole migration runs inside the first call while the class lock is held, so that call
     * can be slow and threads calling at the same time wait for it.
     */
    public static StartupSettings getInstance() {
        if (instance == null) {
            synchronized (StartupSettings.class) {
                if (instance == null) {
                    instance = new StartupSettings();
                }
            }
        }
        return instance;
    }

    private StartupSettings() {
        isAppStartedKey = "is_app_started";

        welcomeShownKey = "preferences_is_show_welcome";
        appRecommendCountryKey = "App_Recommend_Country";
        scoringGuideCheckKey = "scoring_Guide_Check";
        lastDbUpdateTimeKey = "last_db_update_time";
        appDbNeedUpdateKey = "app_db_need_update";
        lastAppUpdateTimeKey = "last_app_update_time";
        appUpdateInfoKey = "app_update_info";

        // isAppStarted stays false until markAppStarted runs inside firstInstallSetup; once the
        // flag is set, construction takes the version-check branch.
        if (!isAppStarted()) {
            firstInstallSetup();
        } else { /* app not first run */
            VersionPrefs versionPrefs = VersionPrefs.getInstance();
            int curVersion = AppEnv.getVersionCode();
            int prevVersion = versionPrefs.getVersionCode();
            // A stored version code of 0 falls back to the custom version number, so that number
            // is what gets compared with the current version code.
            if (prevVersion == 0) {
                prevVersion = versionPrefs.getCustomVersion();
            }

            // Fetched once here. On upgrade it is deleted and recreated below; with an unchanged
            // version it is written only if missing.
            File versionFile = Logger.getLogFile("version.cfg", false);
            // Same version: launch type 2 and an install check, with no migration steps.
            if (prevVersion == curVersion) {
                LanguageSettings.getInstance().setLaunchType(2);
                InstallTracker.checkInstall();
            } else {
                // The old and new version codes are stored before any migration step runs.
                versionPrefs.setOldVersionCode(prevVersion);
                versionPrefs.setVersionCode(curVersion);

                versionFile.delete();
                InstallTracker.trackCustomInstall(2);
                // Read before the switch rewrites it to 15, so it holds the value from before this
                // upgrade; for example, 12 gives launch type 1 and schedules CleanupTaskOne.
                int customVersion = versionPrefs.getCustomVersion();
                LanguageSettings.getInstance().setLaunchType(
                        customVersion >= 10 ? 1 : 0);
                if (customVersion > 9) {
                    scheduleCleanup();
                }
                // Example: a stored 7 runs stages 7, 8, 10, 11 and 13 and marks the welcome shown,
                // and values 0 to 3 run every stage. Any value other than 15, including values
                // above 15 or below 0 that reach default, is rewritten as 15, so the next upgrade
                // skips the switch.
                if (customVersion != 15) {
                    // Each stage falls through to run all later upgrade steps
                    switch (customVersion) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            runStage0Tasks();
                        case 4:
                            runStage4Tasks();
                        case 5:
                            runStage5Tasks();
                        case 6:
                            runStage6Tasks();
                        case 7:
                            runStage7Tasks();
                        case 8:
                        case 9:
                            runStage8Tasks();
                        case 10:
                            runStage10Tasks();
                        case 11:
                        case 12:
                            runStage11Tasks();
                        case 13:
                        case 14:
                            runStage13Tasks();
                            setWelcomeShown(true);
                        default:
                            break;
                    }
                    VersionPrefs.getInstance().setCustomVersion(15);
                }
                // Runs on every version change, including when the custom version was already 15.
                finishUpgrade(false);
            }
            // After an upgrade this writes the old version code just stored. With an unchanged
            // version it writes the previously stored old code, and only when the file is missing.
            if (versionFile != null && !versionFile.exists()) {
                FileUtils2.writeBytes(Integer.toString(
                                versionPrefs.getOldVersionCode()).getBytes(),
                        versionFile);
            }
        }
    }

    /**
     * Resets the crash-log upload time, the AVL database and auto-update flags, the pending app
     * update info and the database-update flag, and passes null to UrlInfoManager.importUrlFile.
     * It runs after both first install and upgrade.
     */
    private void finishUpgrade(boolean isInstall) {
        Logger.getLogFile("crash.log", true);
        AnalyticsTrackerConfig.getInstance().setCrashLogUploadTime(0l);
        AvlPrefs avlPrefs = AvlPrefs.getInstance();
        avlPrefs.setAvlDbUpdated(false);
        avlPrefs.setAutoUpdateEnabled(false);

        setAppUpdateInfo(null);
        setAppDbNeedUpdate(false);
        UrlInfoManager.getInstance().importUrlFile(null);
    }

    private void runStage13Tasks() {
        AntiTheftPrefs preference = new AntiTheftPrefs();
        preference.disable();

        BrowserProtectConfig.getInstance().resetDefaults();
        NewProductConfig.getInstance().setNewProductFlag(true);
    }

    private void runStage11Tasks() {
        NewFeatureTipConfig newFeatureTipConfig = new NewFeatureTipConfig();
        newFeatureTipConfig.enableAllTips();
        BatteryModes.getInstance().loadModes();
    }

    private void runStage10Tasks() {
        // Only on phones, and only when the launch count is exactly 2, is the count reset to 0.
        if (DeviceUtils.isPhone() && getLaunchCount() == 2) {
            setLaunchCount(0);
        }
    }

    /**
     * Submits CleanupTaskOne through BackgroundTask.runOnSharedPool instead of fetching trial info
     * inline in the constructor.
     */
    private void scheduleCleanup() {
        BackgroundTask.runOnSharedPool(new CleanupTaskOne(this));
    }

    private void runStage8Tasks() {
        PrivacyAdvisorConfig setting = new PrivacyAdvisorConfig();
        setting.setLastScanTime(0l);
        new AntiTheftPrefs().disable();
        WeeklyReportPrefs weeklyPref = new WeeklyReportPrefs();
        weeklyPref.setLastReportTime(System.currentTimeMillis());

        // Paid accounts get the notice marked shown. A logged-in account gets sign-in type 1;
        // otherwise the upgrade tag is set.
        if (AccountChecker2.getInstance().isPaid()) {
            setNoticeShown(true);
        }
        AccountPreferences ap = AccountPreferences.getInstance();
        if (ap.isLoggedIn()) {
            ap.setSigninType(1);
        } else {
            ap.setUpgradeTag(true);
        }
        BackgroundTask.runOnSharedPool(new CleanupTaskTwo(this));
    }

    private void runStage7Tasks() {
        BatteryPrefs pref = new BatteryPrefs();
        pref.disableBatteryLowSetting();
        pref.setBatteryReminderEnabled(false);
    }

    private void runStage6Tasks() {
        BlockConfig blockConfig = new BlockConfig();
        // Cloud blocking is on only for a device that is not restricted and supports call
        // blocking.
        if (!DeviceUtils.isRestrictedDevice() && DeviceUtils.supportsCallBlocking()) {
            blockConfig.setBlockingCloudEnabled(true);
        } else {
            blockConfig.setBlockingCloudEnabled(false);
        }

        ScanPrefs setting = new ScanPrefs();
        setting.setAutoScanEnabled(false);
        SecurityZonePrefs securityZonePreferences = SecurityZonePrefs.getInstance();
        securityZonePreferences.resetProtectionDefaults();
    }

    private void runStage5Tasks() {
        // logout acts only if an account is signed in, so this step clears credentials and server
        // info only in that case.
        AccountPreferences.getInstance().logout();
        ScanPrefs setting = new ScanPrefs();
        setting.resetToDefaults();
        BoosterPrefs boosterPrefs = BoosterPrefs.getInstance();
        // Copies the boost extra count stored in this file, under a resource-string key, into
        // BoosterPrefs.
        boosterPrefs.setExtraCount(getInt(appContext.getString(R.string.common_preferences_item_boost_extra_count)));
        boosterPrefs.setShowKillResultTip(true);
        BatteryPrefs batteryPrefs = new BatteryPrefs();
        batteryPrefs.disableBatteryLowSetting();
        new ScanItemStore(AppEnv.getContext())
                .deleteItemsByEnumType("Junkfiles");

        AvlPrefs avlPrefs = AvlPrefs.getInstance();
        avlPrefs.resetScanState();

        BlockConfig blockConfig = new BlockConfig();
        // Block mode becomes 0 when call blocking is enabled and 3 otherwise; push blocking then
        // follows the same device test used by the other stages.
        if (blockConfig.isCallBlockingEnabled()) {
            blockConfig.setBlockMode(0);
        } else {
            blockConfig.setBlockMode(3);
        }
        if (!DeviceUtils.isRestrictedDevice() && DeviceUtils.supportsCallBlocking()) {
            blockConfig.setBlockingPushEnabled(true);
        } else {
            blockConfig.setBlockingPushEnabled(false);
        }
    }

    private void runStage4Tasks() {
        BlockConfig setting = new BlockConfig();
        if (!DeviceUtils.isRestrictedDevice() && DeviceUtils.supportsCallBlocking()) {
            setting.setCallBlockingTipShown(true);
        } else {
            setting.setCallBlockingTipShown(false);
        }
        // Rule 0 enables the blacklist rule and disables the non-contact rule; any other rule
        // value does the reverse.
        if (setting.getCallBlockingRule() == 0) {
            setting.setBlacklistRuleEnabled(true);
            setting.setNonContactRuleEnabled(false);
        } else {
            setting.setBlacklistRuleEnabled(false);
            setting.setNonContactRuleEnabled(true);
        }
    }

    private void runStage0Tasks() {
        BlockConfig setting = new BlockConfig();
        // Call blocking starts enabled only on non-restricted devices that support it.
        if (!DeviceUtils.isRestrictedDevice() && DeviceUtils.supportsCallBlocking()) {
            setting.setCallBlockingEnabled(true);
        } else {
            setting.setCallBlockingEnabled(false);
        }
        setLaunchCount(0);
        BatteryModes.getInstance().loadModes();
    }

    private void firstInstallSetup() {
        // MobileCareConfig keeps its settings in the same file under the same started flag: its
        // fresh-install defaults (status bar icon, language, feature configs) are written first.
        MobileCareConfig.getInstance();
        // Because the flag is set this early, if a later step throws, the next construction takes
        // the version-check branch instead of repeating setup.
        markAppStarted();
        setWelcomeShown(true);
        LanguageSettings languageSettings = LanguageSettings.getInstance();
        languageSettings.clearLanguageFiles();
        languageSettings.setLaunchType(0);
        languageSettings.setLanguage(LanguageManager.getInstance()
                .getCurrentResourceDir());
        GameBoxPrefs gameBoxPrefs = new GameBoxPrefs();
        gameBoxPrefs.setOptionEnabled(false);
        setLaunchCount(0);
        setLaunchGuideShown(true);

        // The notice starts as shown only for paid accounts.
        setNoticeShown(AccountChecker2.getInstance().isPaid());

		/* version */
        VersionPrefs.getInstance().initVersions();

		/* block */
        BlockConfig blockConfig = new BlockConfig();
        blockConfig.applyDefaults();

		/* scan */
        ScanPrefs scanPrefs = new ScanPrefs();
        scanPrefs.resetScanSettings();

		/* boost section */
        BoosterPrefs boosterPrefs = BoosterPrefs.getInstance();
        boosterPrefs.resetAfterClean();

		/* battery */
        BatteryPrefs batteryPrefs = new BatteryPrefs();
        batteryPrefs.disableBatteryLowSetting();

		/* new feature */
        NewFeatureTipConfig newFeatureTipConfig = new NewFeatureTipConfig();
        newFeatureTipConfig.enableAllTips();

		/* avl section */
        AvlPrefs avlPrefs = AvlPrefs.getInstance();
        avlPrefs.resetScanState();

        finishUpgrade(true);
        // Set the default battery state
        BatteryModes.getInstance().loadModes();
        WeeklyReportPrefs weeklyPref = new WeeklyReportPrefs();
        weeklyPref.setLastReportTime(System.currentTimeMillis());
        SecurityZonePrefs securityZonePreferences = SecurityZonePrefs.getInstance();
        securityZonePreferences.resetProtectionDefaults();

        BatteryPrefs batteryPrefs2 = new BatteryPrefs();
        batteryPrefs2.setBatteryReminderEnabled(false);

        // Seeds one "task_enum" scan item, named from the junk-app resource string and carrying
        // this app's package name.
        ScanItem item = new ScanItem();
        item.setItemName(appContext.getString(R.string.junk_junk_app));
        item.setEnumType("task_enum");
        item.setPackageName(appContext.getPackageName());
        new ScanItemStore(appContext).saveItem(item);

        NewProductConfig.getInstance().setNewProductFlag(true);
        // Set install
        InstallTracker.trackCustomInstall(1);
    }

    /**
     * Returns launch, scan, block, battery, booster and payment-guard settings to defaults without
     * touching the started flag or version data. Unlike first install, it marks the notice not
     * shown and also turns off battery notifications.
     */
    public void resetState() {
        setLaunchGuideShown(true);
        setLaunchCount(0);

        AvlPrefs avlPrefs = AvlPrefs.getInstance();
        avlPrefs.resetScanState();

        ScanPrefs scanPrefs = new ScanPrefs();
        scanPrefs.resetScanSettings();

        BlockConfig blockConfig = new BlockConfig();
        blockConfig.applyDefaults();

        GameBoxPrefs gameBoxPrefs = new GameBoxPrefs();
        gameBoxPrefs.setOptionEnabled(false);

        BatteryPrefs batteryPrefs = new BatteryPrefs();
        batteryPrefs.disableBatteryLowSetting();
        batteryPrefs.setBatteryReminderEnabled(false);
        batteryPrefs.setBatteryNotifyEnabled(false);

        setNoticeShown(false);

        BoosterPrefs boosterPrefs = BoosterPrefs.getInstance();
        boosterPrefs.resetAfterClean();
        PaymentGuardConfig.getInstance()
                .setPaymentGuardEnabled(false);
    }

    public boolean isAppStarted() {
        return getBoolean(isAppStartedKey);
    }

    public void markAppStarted() {
        putBoolean2(isAppStartedKey, true);
    }

    public void setWelcomeShown(boolean isShown) {
        putBoolean2(welcomeShownKey, isShown);
    }

    /**
     * Defaults to true when nothing is stored, because it reads prefs directly instead of going
     * through getBoolean.
     */
    public boolean isWelcomeShown() {
        return prefs.getBoolean(welcomeShownKey, true);
    }

    /**
     * The launch guide, launch count and notice flags use resource strings as keys, so changing
     * those string values moves the data to new keys.
     */
    public boolean isLaunchGuideShown() {
        return getBoolean(
                appContext.getString(R.string.common_preferences_item_launch_guide_shown));
    }

    public void setLaunchGuideShown(boolean isShown) {
        putBoolean2(appContext.getString(R.string.common_preferences_item_launch_guide_shown),
                isShown);
    }

    public void setLaunchCount(int count) {
        putInt2(appContext.getString(R.string.common_preferences_item_launch_count), count);
    }

    public int getLaunchCount() {
        return getInt(appContext.getString(R.string.common_preferences_item_launch_count));
    }

    /**
     * Reads prefs directly with a null default.
     */
    public String getAppRecommendCountry() {
        return prefs.getString(appRecommendCountryKey,
                null);
    }

    public void setAppRecommendCountry(String country) {
        putString2(appRecommendCountryKey, country);
    }

    public boolean isScoringGuideChecked() {
        return getBoolean(scoringGuideCheckKey);
    }

    public void setScoringGuideChecked(boolean flag) {
        putBoolean2(scoringGuideCheckKey, flag);
    }

    public long getLastDbUpdateTime() {
        return getLong(lastDbUpdateTimeKey);
    }

    public void setLastDbUpdateTime(long lastUpdateTime) {
        putLong2(lastDbUpdateTimeKey, lastUpdateTime);
    }

    public boolean isAppDbNeedUpdate() {
        return getBoolean(appDbNeedUpdateKey);
    }

    public void setAppDbNeedUpdate(boolean needUpdate) {
        putBoolean2(appDbNeedUpdateKey, needUpdate);
    }

    public boolean isNoticeShown() {
        return getBoolean(
                appContext.getString(R.string.common_preferences_item_notice_shown));
    }

    public void setNoticeShown(boolean isShown) {
        putBoolean2(appContext.getString(R.string.common_preferences_item_notice_shown),
                isShown);
    }

    public long getLastAppUpdateTime(){
        return getLong(lastAppUpdateTimeKey);
    }

    public void setLastAppUpdateTime(long lastAppUpdateTime){
        putLong2(lastAppUpdateTimeKey, lastAppUpdateTime);
    }

    public void setAppUpdateInfo(String info) {
        putString2(appUpdateInfoKey, info);
    }

    public String getAppUpdateInfo() {
        return getString(appUpdateInfoKey);
    }
}
