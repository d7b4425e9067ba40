/*
 * Holds app-wide settings and runs first-run setup and version-to-version migration of stored
 * settings. getInstance lazily builds one shared instance. Its private constructor either runs
 * init on first start or, when the stored version differs from CURRENT_VERSION, runs the
 * setVersionNDefault steps from the stored major digit up to 8 and then records the new version.
 * Those steps also reset or adjust other config classes (backup, block, scan, task kill, battery
 * mode, antivirus, security zone, account), so the first construction can write across many
 * stores. The rest are getters and setters over keys, some fixed strings and some read from string
 * resources.
 */
package com.jalnerel.mobilecare.dao;

import android.content.SharedPreferences;

import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.BatteryModeManager;
import com.jalnerel.mobilecare.helper.StatisticHelper;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.StrUtil;

public final class MobileCareConfig extends IConfig {
	// ========================================================================
	// singleton
	// ========================================================================
	private static MobileCareConfig mInstance;
	/**
	 * Lock taken only around the second null check in getInstance.
	 */
	private static final Object syncObj = new Object();

	/**
	 * Checks mInstance once without the lock and again while holding it. The constructor, with its
	 * setup and migration, therefore runs only while the lock is held and mInstance is still null.
	 * Once mInstance is set, calls return it without locking.
	 */
	public static MobileCareConfig getInstance() {
		if (mInstance == null) {
			synchronized (syncObj) {
				if (mInstance == null) {
					mInstance = new MobileCareConfig();
				}
			}
		}

		return mInstance;
	}

	// ========================================================================
	// private fields
	// ========================================================================

	private final String PREFERENCES_IS_FIRST_START = "is_app_started";

	private final String PREFERENCES_UPDATE_CHECKPOINT2 = "update_checkpoint2";

	private final String PREFERENCES_LANGUAGE = "setting_language";

	private final String PREFERENCES_VERSION = "version";

	private final String PREFERENCES_LAST_SCREENOFF_CLEANED_SIZE = "last_screenoff_cleaned_size";

	private final String PREFERENCES_LAST_SCREENOFF_CLEANED_TASK = "last_screenoff_cleaned_task";

	private final String PREFERENCES_OPEN_ADVISOR = "open_advisor";

	private final String PREFERENCES_CLICK_TAB_BATTERY = "click_tab_battery";

	private final String PREFERENCES_CLICK_TAB_ADVISOR = "click_tab_advisor";

	private final String PREFERENCES_ENTER_TOOLBOX = "enter_toolbox";

	private final String INVITED_FRIENDS_SIZE = "invited_friends_size";

	/**
	 * Compared with the stored version using equals, so any stored value other than exactly "8.0"
	 * enters the migration chain in the constructor.
	 */
	private final String CURRENT_VERSION = "8.0";

	private final String PREFERENCES_IS_SHOW_WELCOME = "preferences_is_show_welcome";

	// APP遥控器版本
	private final String APP_RC_LAST_MODIFY_DATE = "app_rc_last_modify_date";

	// App广告BANNER信息版本
	private final String APP_BANNER_LAST_MODIFY_DATE = "app_banner_last_modify_date";

	// 临时检查用
	private final String APP_BANNER_TEMP_LAST_MODIFY_DATE = "app_banner_temp_last_modify_date";

	private final String HIDE_TASK_LOCKAPP_CONFIRM_DIALOG = "hide_task_lockapp_confirm_dialog";

	private final String LAST_DB_UPDATE_TIME = "last_db_update_time";

	private final String LAST_APP_UPDATE_TIME = "last_app_update_time";

	private final String IS_CREATE_SHORTCUT = "is_create_shortcut";

	private final String IS_ENTER_SAFE_ZONE = "is_enter_safe_zone";

	/**
	 * These keys are read from string resources through mContext inherited from IConfig. Field
	 * initializers run after the superclass constructor, so mContext must already hold a value by
	 * then.
	 */
	private final String DB_AUTODOWNLOAD = mContext
			.getString(R.string.pref_key_db_auto_download);

	private final String ICON_SHOWINSTATUSBAR = mContext
			.getString(R.string.pref_key_icon_status_bar);

	private final String VIBRATION = mContext
			.getString(R.string.pref_key_game_speeder_is_vibration);

	private final String STATUS_BAR_CHECK = mContext
			.getString(R.string.pref_key_battery_status_bar_checked);

	private final String MAIN_GUID_IS_SHOW = "main_guid_is_show";

	// APP推荐国家信息
	private final String APP_RECOMMEND_COUNTRY = "App_Recommend_Country";

	private final String APP_RECOMMEND_TIP_TIME = "app_recommend_tip_time";

	private final String APP_RECOMMEND_IS_TIP = "app_recommend_is_tip";
	private final String PRIVACY_SECURITY_TIP = "privacy_security_tip";
	private final String PRIVACY_EMAIL_BIND_TIP = "privacy_email_bind_tip";
	// ========================================================================
	// Constructors
	// ========================================================================

	private MobileCareConfig() {
		super();
		// Reads the first-start flag that init writes. Until that flag is true, the full first-run
		// setup runs instead of migration.
		if (!isAppStarted()) {
			init();
		} else {
			String config_version = getVersion();
			// Each branch picks on the first character of the stored version and runs every
			// setVersionNDefault from the next major up to 8, in ascending order. For example,
			// "5.2" runs 6, 7 and 8, then stores "8.0". Null, blank and versions starting 0, 1 or
			// 2 all run the full chain from 3.
			if (!CURRENT_VERSION.equals(config_version)) {
				if (config_version == null
						|| config_version.trim().length() == 0) {
					setVersion3Default();
					setVersion4Default();
					setVersion5Default();
					setVersion6Default();
					setVersion7Default();
					setVersion8Default();
					// setVersion comes after the steps. If a step throws, the old version stays
					// stored and the chain runs again on the next construction.
					setVersion(CURRENT_VERSION);
					setIsShowWelcomeActivity(true);
				} else if (config_version.startsWith("0")) {
					setVersion3Default();
					setVersion4Default();
					setVersion5Default();
					setVersion6Default();
					setVersion7Default();
					setVersion8Default();
					setVersion(CURRENT_VERSION);
					setIsShowWelcomeActivity(true);
				} else if (config_version.startsWith("1")) {
					setVersion3Default();
					setVersion4Default();
					setVersion5Default();
					setVersion6Default();
					setVersion7Default();
					setVersion8Default();
					setVersion(CURRENT_VERSION);
					setIsShowWelcomeActivity(true);
				} else if (config_version.startsWith("2")) {
					setVersion3Default();
					setVersion4Default();
					setVersion5Default();
					setVersion6Default();
					setVersion7Default();
					setVersion8Default();
					setVersion(CURRENT_VERSION);
					setIsShowWelcomeActivity(true);
				} else if (config_version.startsWith("3")) {
					setVersion4Default();
					setVersion5Default();
					setVersion6Default();
					setVersion7Default();
					setVersion8Default();
					setVersion(CURRENT_VERSION);
					setIsShowWelcomeActivity(true);
				} else if (config_version.startsWith("4")) {
					setVersion5Default();
					setVersion6Default();
					setVersion7Default();
					setVersion8Default();
					setVersion(CURRENT_VERSION);
					setIsShowWelcomeActivity(true);
				} else if (config_version.startsWith("5")) {
					setVersion6Default();
					setVersion7Default();
					setVersion8Default();
					setVersion(CURRENT_VERSION);
					setIsShowWelcomeActivity(true);
				} else if (config_version.startsWith("6")) {
					setVersion7Default();
					setVersion8Default();
					setVersion(CURRENT_VERSION);
				} else if (config_version.startsWith("7")) {
					setVersion8Default();
					setVersion(CURRENT_VERSION);
				} else if (config_version.startsWith("8")) {

				}
			}
		}
	}

	private void init() {
		// The first group of values goes through one editor and one commit, so the first-start
		// flag, version, language and initial defaults are written together.
		SharedPreferences.Editor edit = getEditor();
		putData(edit, PREFERENCES_IS_FIRST_START, true);
		putData(edit, PREFERENCES_VERSION, CURRENT_VERSION);
		putData(edit, PREFERENCES_IS_SHOW_WELCOME, true);
		putData(
				edit,
				PREFERENCES_LANGUAGE,
				MobileCare.getInstance().getLanguageUtils()
						.getDefalutLanguageCode());
		putData(edit, DB_AUTODOWNLOAD, false);
		putData(edit, ICON_SHOWINSTATUSBAR, true);
		putData(edit, VIBRATION, true);
		putData(edit, STATUS_BAR_CHECK, 0);
		edit.commit();

		new AntiVirusConfig().restoreDefault();
		new BackUpConfig().restoreDefault();
		new BlockConfig().restoreDefault();
		new ScanConfig().restoreDefault();
		new TaskKillConfig().restoreDefault();
		new BatteryModeConfig().restoreDefault();
		// This later write replaces the true put under VIBRATION above, so a fresh install ends
		// with vibration off.
		setVibration(false);
		new SecurityZoneConfig().restoreDefault();
		setPowerFullNotice(false);

		// 忽略列表默认增加卫士
		ScanItem scanItem = new ScanItem();
		// Builds an ignore entry for this app itself. Its name comes from the app_name resource,
		// its package is the app's own, and its type is the string "task_enum".
		scanItem.setItemName(ApplicationUtil.getAppContext().getString(
				R.string.app_name));
		scanItem.setEnumType("task_enum");
		scanItem.setPackageName(ApplicationUtil.getAppContext()
				.getPackageName());
		IgnoreItemDao ignoreItemDao = new IgnoreItemDao(
				ApplicationUtil.getAppContext());
		ignoreItemDao.insert(scanItem);

		// Tracking and channel reporting run on a separate thread, so init, and with it the first
		// getInstance call, returns without waiting for them. Their results are only logged.
		new Thread() {
			@Override
			public void run() {
				String retVal = StatisticHelper.firstRunTracking();
				Logger.d("firstRunTracking:" + retVal);

				String channelName = ApplicationUtil.getChannel();
				Logger.d("--channel Name:" + channelName);
				StatisticHelper.customInstall(channelName);

			}
		}.start();
	}

	/**
	 * Resets display settings and the sub-configs to defaults. It leaves the first-start flag,
	 * stored version, language, welcome flag and security zone untouched, so neither first-run
	 * setup nor migration runs again afterwards.
	 */
	public void restoreDefaultSetting() {
		setIconShowInStatusbar(true);
		setStatusBarChecked(0);
		new AntiVirusConfig().restoreDefault();
		new ScanConfig().restoreDefault();
		new BackUpConfig().restoreDefault();
		setVibration(false);
		setDisplayPower(false);
		new BlockConfig().restoreDefault();
		new BatteryModeConfig().restoreDefault();
		setPowerFullNotice(false);
		setDbAutoDownload(false);
		new TaskKillConfig().restoreDefault();
	}

	/**
	 * Backup defaults are restored before first-use cloud backup is set, so the flag is true
	 * afterwards whatever the restore writes. The vibration value set here is later replaced,
	 * because the constructor always runs setVersion8Default after this step.
	 */
	private void setVersion3Default() {
		// 备份
		new BackUpConfig().restoreDefault();
		setVibration(true);
		new BackUpConfig().setFirstUseCloudBackup(true);
	}

	private void setVersion4Default() {
		BlockConfig blockConfig = new BlockConfig();
		// Blocking is on only for devices that are not LG and have a phone; every other device
		// gets it off. The version 5, 6 and 7 steps repeat the same device test.
		if (!DeviceUtil.isLGDevice() && DeviceUtil.hasPhone()) {
			blockConfig.setBlockStatus(true);
		} else {
			blockConfig.setBlockStatus(false);
		}

		// TODO 如果在震动上有更改的,在这里也要更改
		setStatusBarChecked(0);
		// The object is discarded at once; only the effects of its constructor matter here.
		new BatteryModeManager();
	}

	private void setVersion5Default() {

		BlockConfig blockConfig = new BlockConfig();
		if (!DeviceUtil.isLGDevice() && DeviceUtil.hasPhone()) {
			blockConfig.setBlockTipShow(true);
		} else {
			blockConfig.setBlockTipShow(false);
		}

		// TODO 如果在拦截规则上有更改的在这里也要更改
		if (blockConfig.getBlockRule() == 0) {
			blockConfig.setBlockRuleBlackList(true);
			blockConfig.setBlockRuleNonContact(false);
		} else {
			blockConfig.setBlockRuleBlackList(false);
			blockConfig.setBlockRuleNonContact(true);
		}
	}

	private void setVersion6Default() {
		// 备份
		BackUpConfig mBackUpConfig = new BackUpConfig();
		// Carries the backup choices stored under this class's resource keys over into
		// BackUpConfig.
		mBackUpConfig.setBackupContacts(isBackupContacts());
		mBackUpConfig.setBackupCalllog(isBackupCalllog());
		AccountManagerConfig accountConfig = new AccountManagerConfig();
		// TODO 如果重写username被修改,这里也在同步更新
		String userName = mBackUpConfig.getUserName();
		// The username is copied only when it is non-empty, but signOut runs either way, so the
		// account is signed out after this upgrade in every case.
		if (!StrUtil.isEmpty(userName)) {
			accountConfig.setUserName(userName);
		}
		accountConfig.signOut();
		// 扫描
		new ScanConfig().update();
		// 清理软件
		TaskKillConfig mTaskKillConfig = new TaskKillConfig();
		mTaskKillConfig.setAutoKill(getAutoKill());
		mTaskKillConfig.setShowKillResultTip(true);
		// 省电大师
		new BatteryModeConfig().restoreDefault();
		// 清理忽略垃圾项目
		new IgnoreItemDao(ApplicationUtil.getAppContext()).delete("Junkfiles");
		// 病毒库
		new AntiVirusConfig().restoreDefault();
		// 拦截
		BlockConfig blockConfig = new BlockConfig();
		// For upgrades from 3 or below, this reads the status just written by setVersion4Default;
		// otherwise it reads the stored status. On gives mode 0 and off gives mode 3.
		if (blockConfig.getBlockStatus()) {
			blockConfig.setBlockMode(0);
		} else {
			blockConfig.setBlockMode(3);
		}
		// TODO 在cloudBlock字段,这里也要做相应的修改
		if (!DeviceUtil.isLGDevice() && DeviceUtil.hasPhone()) {
			blockConfig.setBlockPushSwitch(true);
		} else {
			blockConfig.setBlockPushSwitch(false);
		}
	}

	private void setVersion7Default() {
		BlockConfig blockConfig = new BlockConfig();
		if (!DeviceUtil.isLGDevice() && DeviceUtil.hasPhone()) {
			blockConfig.setBlockCloudSwitch(true);
		} else {
			blockConfig.setBlockCloudSwitch(false);
		}
		// Auto scan is forced off whatever its earlier value was.
		new ScanConfig().setAutoScan(false);
		new SecurityZoneConfig().restoreDefault();
	}

	private void setVersion8Default() {
		// These three writes repeat the tail of init, so upgraded installs end with the same
		// vibration, battery mode and power-full notice values as a fresh install.
		setVibration(false);
		//省电大师
		new BatteryModeConfig().restoreDefault();
		setPowerFullNotice(false);
	}

	public boolean isBackupContacts() {
		// The key comes from a string resource. setVersion6Default reads this value, together with
		// isBackupCalllog, to seed BackUpConfig.
		return getBool(mContext.getString(R.string.pref_key_backup_contacts));
	}

	public boolean isBackupCalllog() {
		return getBool(mContext.getString(R.string.pref_key_backup_calllog));
	}

	public boolean isOpenAdvisor() {
		return getBool(PREFERENCES_OPEN_ADVISOR);
	}

	public void openAdvisor() {
		setBool(PREFERENCES_OPEN_ADVISOR, true);
	}

	/**
	 * The main screen's tool tabs: once clicked, a tab's badge stays hidden.
	 */
	public void clickTabBattery() {
		setBool(PREFERENCES_CLICK_TAB_BATTERY, true);
	}

	public boolean isClickTabBattery() {
		return getBool(PREFERENCES_CLICK_TAB_BATTERY);
	}

	public void advisorTabIconClick() {
		setBool(PREFERENCES_CLICK_TAB_ADVISOR, true);
	}

	public void enterToolbox() {
		setBool(PREFERENCES_ENTER_TOOLBOX, true);
	}

	public String getLanguageCode() {
		return getString(PREFERENCES_LANGUAGE);
	}

	public void setLanguageCode(String languageCode) {
		setString(PREFERENCES_LANGUAGE, languageCode);
	}

	public String getVersion() {
		return getString(PREFERENCES_VERSION);
	}

	public void setVersion(String versionCode) {
		setString(PREFERENCES_VERSION, versionCode);
	}

	public boolean isAppStarted() {
		return getBool(PREFERENCES_IS_FIRST_START);
	}

	public void appStarted() {
		setBool(PREFERENCES_IS_FIRST_START, true);
	}

	public void setIsShowWelcomeActivity(boolean isShowWelcome) {
		setBool(PREFERENCES_IS_SHOW_WELCOME, isShowWelcome);
	}

	public boolean isShowWelcomeActivity() {
		// Reads the store directly with a default of true, so the flag reads true until false has
		// been stored.
		return db.getBoolean(PREFERENCES_IS_SHOW_WELCOME, true);
	}

	public boolean isDbAutoDownload() {
		return getBool(DB_AUTODOWNLOAD);
	}

	public void setDbAutoDownload(boolean isAutoDownload) {
		setBool(DB_AUTODOWNLOAD, isAutoDownload);
	}

	public void setVibration(boolean vibration) {
		setBool(VIBRATION, vibration);
	}

	public boolean isIconShowInStatusbar() {
		return getBool(ICON_SHOWINSTATUSBAR);
	}

	public void setIconShowInStatusbar(boolean show) {
		setBool(ICON_SHOWINSTATUSBAR, show);
	}

	public boolean isVibration() {
		return getBool(VIBRATION);
	}

	/**
	 * Auto-kill is an int under a resource key. setVersion6Default copies getAutoKill into
	 * TaskKillConfig.
	 */
	public void setAutoKill(int isAutoKill) {
		setInt(mContext.getString(R.string.pref_key_is_auto_kill), isAutoKill);
	}

	public boolean isDisplayPower() {
		return getBool(mContext.getString(R.string.pref_key_battery_status_bar));
	}

	public void setDisplayPower(boolean isDisplay) {
		setBool(mContext.getString(R.string.pref_key_battery_status_bar),
				isDisplay);
	}

	/**
	 * init, setVersion4Default and restoreDefaultSetting all reset this position to 0.
	 */
	public void setStatusBarChecked(int position) {
		setInt(STATUS_BAR_CHECK, position);
	}

	public int getStatusBarChecked() {
		return getInt(STATUS_BAR_CHECK);
	}

	public void setPowerFullNotice(boolean powerfull) {
		setBool(mContext.getString(R.string.pref_key_battery_power_full_notice),
				powerfull);
	}

	public boolean isPowerFullNotice() {
		return getBool(mContext
				.getString(R.string.pref_key_battery_power_full_notice));
	}

	public int getAutoKill() {
		return getInt(mContext.getString(R.string.pref_key_is_auto_kill));
	}

	public long getUpdateCheckpoint() {
		return getLong(PREFERENCES_UPDATE_CHECKPOINT2);
	}

	public void setUpdateCheckpoint() {
		// DateUtil.getTime supplies the stored value, and isUptoCheckPoint measures elapsed days
		// from it.
		setLong(PREFERENCES_UPDATE_CHECKPOINT2, DateUtil.getTime());
	}

	/**
	 * Returns true when the stored checkpoint is -1. Otherwise it passes the checkpoint as a
	 * string to DateUtil.intervalNow with one day (1000*60*60*24 = 86,400,000 ms) as the unit, and
	 * returns true only when the result is 2 or more.
	 */
	public boolean isUptoCheckPoint() {
		boolean upto = false;

		long checkpoint = getUpdateCheckpoint();
		if (checkpoint != -1) {
			long intervalDays = DateUtil.intervalNow(checkpoint + "",
					1000 * 60 * 60 * 24);
			if (intervalDays >= 2) {
				upto = true;
			}
		} else {
			upto = true;
		}

		return upto;
	}

	public void setLastScreenOffCleanedSize(long size) {
		setLong(PREFERENCES_LAST_SCREENOFF_CLEANED_SIZE, size);
	}

	public long getLastScreenOffCleanedSize() {
		return getLong(PREFERENCES_LAST_SCREENOFF_CLEANED_SIZE);
	}

	public void setLastScreenOffCleanedTask(long taskAmount) {
		setLong(PREFERENCES_LAST_SCREENOFF_CLEANED_TASK, taskAmount);
	}

	public long getLastScreenOffCleanedTask() {
		return getLong(PREFERENCES_LAST_SCREENOFF_CLEANED_TASK);
	}

	public int getInvitedFriendSize() {
		return getInt(INVITED_FRIENDS_SIZE);
	}

	public void setInvitedFriendSize(int size) {
		setInt(INVITED_FRIENDS_SIZE, size);

	}

	public void setAppRcLastModifyDate(long date) {
		setLong(APP_RC_LAST_MODIFY_DATE, date);
	}

	public long getAppRcLastModifyDate() {
		return getLong(APP_RC_LAST_MODIFY_DATE);
	}

	public void setBannerLastModifyDate(long date) {
		setLong(APP_BANNER_LAST_MODIFY_DATE, date);
	}

	public long getBannerLastModifyDate() {
		return getLong(APP_BANNER_LAST_MODIFY_DATE);
	}

	public void setBannerTempLastModifyDate(long date) {
		setLong(APP_BANNER_TEMP_LAST_MODIFY_DATE, date);
	}

	public long getBannerTempLastModifyDate() {
		return getLong(APP_BANNER_TEMP_LAST_MODIFY_DATE);
	}

	public boolean isHideLockAppConfirmDialog() {
		return getBool(HIDE_TASK_LOCKAPP_CONFIRM_DIALOG);
	}

	public void setHideLockAppConfirmDialog(boolean hide) {
		setBool(HIDE_TASK_LOCKAPP_CONFIRM_DIALOG, hide);
	}

	public long getDBLastUpdateTime() {
		return getLong(LAST_DB_UPDATE_TIME);
	}

	public void setDBLastUpdateTime(long time) {
		setLong(LAST_DB_UPDATE_TIME, time);
	}

	public long getAppLastCheckUpdateTime() {
		return getLong(LAST_APP_UPDATE_TIME);
	}

	public void setAppLastCheckUpdateTime(long time) {
		setLong(LAST_APP_UPDATE_TIME, time);
	}

	public boolean isEnterSafeZone() {
		return getBool(IS_ENTER_SAFE_ZONE);
	}

	public void enterSafeZone() {
		setBool(IS_ENTER_SAFE_ZONE, true);
	}

	public boolean mainGuidIsShow() {
		return getBool(MAIN_GUID_IS_SHOW);
	}

	public void mainGuidShow() {
		setBool(MAIN_GUID_IS_SHOW, true);
	}

	public String getAppRecommendCountry() {
		// Passes null as the default, so an unset country reads as null.
		return db.getString(APP_RECOMMEND_COUNTRY, null);
	}

	public void setAppRecommendCountry(String code) {
		setString(APP_RECOMMEND_COUNTRY, code);
	}

	public void setAppRecommendCheckTime() {
		// Uses System.currentTimeMillis, unlike setUpdateCheckpoint, which takes its time from
		// DateUtil.
		setLong(APP_RECOMMEND_TIP_TIME, System.currentTimeMillis());
	}

	public long getAppRecommendCheckTime() {
		return getLong(APP_RECOMMEND_TIP_TIME);
	}

	public boolean appRecommendIsTip() {
		// Defaults to true when nothing is stored, so it reads true until appRecommendIsTip(false)
		// has been called.
		return db.getBoolean(APP_RECOMMEND_IS_TIP, true);
	}

	public void appRecommendIsTip(boolean isTip) {
		setBool(APP_RECOMMEND_IS_TIP, isTip);
	}

	public boolean pravicyNeedTip() {
		return getBool(PRIVACY_SECURITY_TIP);
	}

	public void setPravicyNeedTip(boolean needTip) {
		setBool(PRIVACY_SECURITY_TIP, needTip);
	}
	public void setEmailBindTip(boolean needTip) {
		setBool(PRIVACY_EMAIL_BIND_TIP,needTip);
	}
	public boolean getEmailBindTip(){
		// Defaults to true when unset, like isShowWelcomeActivity, whereas pravicyNeedTip goes
		// through getBool.
		return db.getBoolean(PRIVACY_EMAIL_BIND_TIP, true);
	}
}
