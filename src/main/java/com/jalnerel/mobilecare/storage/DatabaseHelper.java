/*
 * Opens and migrates the app's SQLite database through ORMLite and hands out one cached DAO per
 * entity. getInstance keeps a single helper for the process and counts its callers. The
 * DatabaseAccess subclasses take that helper, ask for a DAO, run one statement and call close,
 * which here only drops the cached DAOs. A fresh install builds every table in onCreate at version
 * 14, while an older file walks the cumulative steps in onUpgrade; some of those steps move rows
 * through the store and manager classes instead of the connection passed in.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalnerel.mobilecare.model.AntiTheftPass;
import com.jalnerel.mobilecare.model.AppInfo;
import com.jalnerel.mobilecare.model.BaseScanItem;
import com.jalnerel.mobilecare.model.BatteryMode;
import com.jalnerel.mobilecare.model.BlackEntity;
import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.model.BlockCallHistory;
import com.jalnerel.mobilecare.model.BlockHistoryEntity;
import com.jalnerel.mobilecare.model.CacheIgnoreItem;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.CloudBackupInfo;
import com.jalnerel.mobilecare.model.DownloadInfo;
import com.jalnerel.mobilecare.model.GameAppItem;
import com.jalnerel.mobilecare.model.LocationInfo;
import com.jalnerel.mobilecare.model.LogItem;
import com.jalnerel.mobilecare.model.PhoneProtectInfo;
import com.jalnerel.mobilecare.model.PopupDialog;
import com.jalnerel.mobilecare.model.PrivactAdvisorInfo;
import com.jalnerel.mobilecare.model.RealTimeProtectionInfo;
import com.jalnerel.mobilecare.model.UrlInfo;
import com.jalnerel.mobilecare.model.WeeklyReportItem;
import com.jalnerel.mobilecare.model.WifiSecurityMode;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Shared by every DatabaseAccess subclass and never set back to null, so close does not force
	 * a new helper to be built.
	 */
	private static DatabaseHelper instance = null;

	/**
	 * Thread-safe counter raised by getInstance, the only place in this class that writes it.
	 */
	private final static AtomicInteger refCount = new AtomicInteger(0);

	/**
	 * Each field caches the DAO its getter obtains from getDao on first use. close sets most of
	 * them back to null, so the next getter call asks getDao again.
	 */
	private Dao<BaseScanItem, Integer> baseScanItemDao = null;
    private Dao<BatteryMode, Integer> batteryModeDao = null;
    private Dao<CallLogInfo, Integer> callLogInfoDao = null;
    private Dao<BlackEntity, Integer> blackEntityDao = null;
    private Dao<BlackWhiteList, Integer> blackWhiteListDao = null;
    private Dao<BlockCallHistory, Integer> blockCallHistoryDao = null;
    private Dao<BlockHistoryEntity, Integer> blockHistoryEntityDao = null;
    private Dao<PopupDialog, Integer> popupDialogDao = null;
    private Dao<LogItem, Integer> logItemDao = null;
    private Dao<PrivactAdvisorInfo, Integer> privactAdvisorInfoDao = null;
    private Dao<DownloadInfo, Integer> downloadInfoDao = null;
    private Dao<WifiSecurityMode, Integer> wifiSecurityModeDao = null;
	private Dao<WeeklyReportItem, Integer> weeklyReportItemDao = null;
	private Dao<AntiTheftPass, Integer> antiTheftPassDao = null;
	private Dao<LocationInfo, Integer> locationInfoDao = null;
	private Dao<PaymentSubmit, Integer> storedRecordDao = null;
	private Dao<CacheIgnoreItem, Integer> cacheIgnoreItemDao = null;
    private Dao<AppInfo, Integer> appInfoDao = null;
    private Dao<GameAppItem, Integer> gameAppItemDao = null;
    private Dao<UrlInfo, Integer> urlInfoDao = null;
    private Dao<CloudBackupInfo, Integer> cloudBackupInfoDao = null;
    private Dao<RealTimeProtectionInfo, Integer> realTimeProtectionInfoDao = null;
    private Dao<PhoneProtectInfo, Integer> phoneProtectInfoDao = null;
	
	public DatabaseHelper(Context context){
		// Schema version 14 with the default cursor factory. Raising the number makes the
		// framework call onUpgrade with the stored version as oldVersion.
		super(context, "amc.db", null, 14);
	}
	
	/**
	 * Runs only when amc.db does not exist yet and builds the version-14 schema directly, without
	 * any onUpgrade step. A table added later has to be created both here and in a new oldVersion
	 * step.
	 */
	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		// A failing createTable skips the tables after it and is only logged; unlike onUpgrade,
		// this method rethrows nothing.
		try {
			Logger.logTaggedInfo(DatabaseHelper.class.getName(), "onCreate");
			TableUtils
			.createTable(connectionSource, BaseScanItem.class);
            TableUtils
                    .createTable(connectionSource, BatteryMode.class);
			TableUtils
			.createTable(connectionSource, CallLogInfo.class);
			TableUtils
                    .createTable(connectionSource, BlackEntity.class);
            TableUtils
                    .createTable(connectionSource, BlockCallHistory.class);
			TableUtils
                    .createTable(connectionSource, PopupDialog.class);
            TableUtils.createTable(connectionSource, BlackWhiteList.class);
            TableUtils.createTable(connectionSource, BlockHistoryEntity.class);
            TableUtils.createTable(connectionSource, LogItem.class);
            TableUtils.createTable(connectionSource, PrivactAdvisorInfo.class);
            TableUtils.createTable(connectionSource, DownloadInfo.class);
            TableUtils.createTable(connectionSource, WifiSecurityMode.class);
			TableUtils.createTable(connectionSource, WeeklyReportItem.class);
			TableUtils.createTable(connectionSource, AntiTheftPass.class);
			TableUtils.createTable(connectionSource, LocationInfo.class);
			TableUtils.createTable(connectionSource, PaymentSubmit.class);
			TableUtils.createTable(connectionSource, CacheIgnoreItem.class);
            TableUtils.createTable(connectionSource, AppInfo.class);
            TableUtils.createTable(connectionSource, GameAppItem.class);
            TableUtils.createTable(connectionSource, UrlInfo.class);
            TableUtils.createTable(connectionSource, CloudBackupInfo.class);
            TableUtils.createTable(connectionSource, RealTimeProtectionInfo.class);
            TableUtils.createTable(connectionSource, PhoneProtectInfo.class);
		} catch (SQLException e) {
			Logger.logTaggedInfo(DatabaseHelper.class.getName(), "Create failed");
			e.printStackTrace();
		}
		
	}

    /**
     * Steps are ordered from the newest threshold to the oldest and are cumulative. A database at
     * oldVersion 7 runs the <14, <13, <12, <11, <10 and <8 blocks, in that order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Any SQLException stops the remaining steps and leaves this method, so the framework
        // rolls the upgrade back, keeps the old version and upgrades again at the next open.
        try {
            if (oldVersion < 14) {
                // Plain createTable issues CREATE TABLE without IF NOT EXISTS and throws when the
                // table is already there. Each plain call below therefore relies on its table
                // being new for every oldVersion that reaches it.
                TableUtils.createTable(connectionSource, PhoneProtectInfo.class);
            }
            // For any oldVersion below 10 these columns do not last: the <10 step later in this
            // call drops battery_mode and recreates it from the BatteryMode class.
            if (oldVersion < 13) {
                // battery_mode keeps its rows and gains the columns of the mode's name,
                // description and tick.
                getBatteryModeDao().executeRaw("ALTER TABLE battery_mode ADD COLUMN mode_tag_name VARCHAR");
                getBatteryModeDao().executeRaw("ALTER TABLE battery_mode ADD COLUMN mode_description VARCHAR");
                getBatteryModeDao().executeRaw("ALTER TABLE battery_mode ADD COLUMN checked BOOLEAN");
            }
            if (oldVersion < 12) {
                // The older helper's (dao/DbHelper) schema 3 to 6 already has these two tables.
                TableUtils.createTableIfNotExists(connectionSource, CloudBackupInfo.class);
                TableUtils.createTableIfNotExists(connectionSource, RealTimeProtectionInfo.class);
                // GameAppItem gets a plain createTable, so a database below version 12 must not
                // have this table yet.
                TableUtils.createTable(connectionSource, GameAppItem.class);
            }
            if (oldVersion < 11) {
                TableUtils.createTable(connectionSource, UrlInfo.class);
                // Because ignoreErrors is true, a missing table does not throw. Every stored
                // AntiTheftPass row is lost, and the table is rebuilt from the current class.
                TableUtils.dropTable(connectionSource, AntiTheftPass.class, true);
                TableUtils.createTable(connectionSource, AntiTheftPass.class);
            }
            if (oldVersion < 10) {
                // Same drop-and-recreate for battery_mode; its rows are discarded.
                TableUtils.dropTable(connectionSource, BatteryMode.class, true);
                TableUtils.createTable(connectionSource, BatteryMode.class);
            }
            if (oldVersion < 8) {
                TableUtils
                        .createTable(connectionSource, WeeklyReportItem.class);
                // IfNotExists is needed because, for every oldVersion below 8, the <11 step
                // earlier in this call has already recreated this table, and a plain createTable
                // would throw.
                TableUtils
                        .createTableIfNotExists(connectionSource, AntiTheftPass.class);

                // These four tables use plain createTable and no higher step creates them, so they
                // first appear at version 8.
                TableUtils.createTable(connectionSource, LocationInfo.class);
                TableUtils.createTable(connectionSource, PaymentSubmit.class);
                TableUtils.createTable(connectionSource, CacheIgnoreItem.class);
                TableUtils.createTable(connectionSource, AppInfo.class);

            }
            if (oldVersion < 7) {
                TableUtils.createTable(connectionSource, WifiSecurityMode.class);
            }

            if (oldVersion < 6) {
                TableUtils.createTable(connectionSource, DownloadInfo.class);
            }
            // Creates the four tables that the second <5 block below fills, so that block must
            // stay after this one.
            if (oldVersion < 5) {
                TableUtils.createTable(connectionSource, PrivactAdvisorInfo.class);
                TableUtils.createTable(connectionSource, LogItem.class);
                TableUtils.createTable(connectionSource, BlackWhiteList.class);
                TableUtils.createTable(connectionSource, BlockHistoryEntity.class);
            }
            if (oldVersion < 4) {
                TableUtils.createTable(connectionSource, PopupDialog.class);
                // Battery modes are rewritten through BatteryModeStore, not through the
                // connectionSource passed in. Index 0 becomes the default mode and index 1 the
                // last mode, and index 2 is deleted. This runs only when at least three modes are
                // stored.
                BatteryModeStore mStore = new BatteryModeStore(AppEnv.getContext());
                List<BatteryMode> list = mStore.getAllModes();
                if (list != null && list.size() >= 3) {
                // Entry 0 is changed only in memory here; the updateMode calls below persist it.
                BatteryMode defMode = list.get(0);
                defMode.setModeName("battery mode default");
                defMode.setAirplane(false);
                defMode.setMobileData(false);
                defMode.setBlueTooth(false);
                defMode.setWifi(false);
                defMode.setAutoSync(false);
                defMode.setTimeout(15);
                defMode.setBrightPercentage(0);
                defMode.setVolume(-1);

                list.get(1).setModeName("battery mode last");

                // Entries after index 2 are left untouched.
                mStore.updateMode(list.get(0));
                mStore.updateMode(list.get(1));
                mStore.deleteMode(list.get(2));
                }
            }
            // Every database older than version 5 copies its old black list and block history
            // into the newer tables, which the <5 step created.
            if (oldVersion < 5) {
                //copy black entity to black white list
                BlackListStore blackStore = new BlackListStore(AppEnv.getContext());
                List<BlackEntity> blackEntityList = blackStore.getAllBlackEntities();
                BlackWhiteListManager blackWhiteListManager = new BlackWhiteListManager(AppEnv.getContext());
                // A null list from the store skips the copy, and an empty list copies nothing.
                if (blackEntityList != null) {
                    for (BlackEntity blackEntity : blackEntityList) {
                        // Each old BlackEntity becomes a new BlackWhiteList entry of type 1 that
                        // carries its number, contact name and date. This step leaves the
                        // BlackEntity rows in place.
                        BlackWhiteList blackWhiteList = new BlackWhiteList();
                        blackWhiteList.setPhoneNumber(blackEntity.getPhoneNumber());
                        blackWhiteList.setContactName(blackEntity.getContactName());
						blackWhiteList.setmDate(blackEntity.getmDate());
                        blackWhiteList.setType(1);
                        blackWhiteListManager.add(blackWhiteList);
                    }
                }

                //copy block call history to block history
                CallHistoryManager callHistoryManager = new CallHistoryManager(AppEnv.getContext());
                List<BlockCallHistory> callHistoryList = callHistoryManager.getHistory();
                if (callHistoryList != null) {
                    for (BlockCallHistory callHistory : callHistoryList) {
                        BlockHistoryDao blockHistoryDao = new BlockHistoryDao(AppEnv.getContext());
                        BlockHistoryEntity blockHistoryEntity = new BlockHistoryEntity();
                        // Every migrated entry is stored with category "call_log" and its read
                        // flag set to 1.
                        blockHistoryEntity.setCategory("call_log");
                        blockHistoryEntity.setDate(callHistory.getDate());
                        blockHistoryEntity.setDisplayName(callHistory.getDisplayName());
                        blockHistoryEntity.setPhoneNumber(callHistory.getPhoneNumber());
                        blockHistoryEntity.setRead(1);

                        blockHistoryDao.insert(blockHistoryEntity);
                    }
                }
            }
            if (oldVersion < 3) {
                TableUtils
                        .createTable(connectionSource, CallLogInfo.class);
            }
            // Only a version-1 database gets this adjustment. It runs only when at least two modes
            // are stored.
            if (oldVersion == 1) {
                // getAllModes is called again here, so a version-1 database sees the modes after
                // the <4 step's updates and delete have already run.
                BatteryModeStore mStore = new BatteryModeStore(AppEnv.getContext());
                List<BatteryMode> list = mStore.getAllModes();
                if (list != null && list.size() > 1) {
                    list.get(0).setTimeoutStatus(false);
                    list.get(1).setMobileData(false);
                    mStore.updateMode(list.get(0));
                    mStore.updateMode(list.get(1));
                }
            }

        } catch (SQLException e) {
			Logger.logTaggedInfo(DatabaseHelper.class.getName(), "Upgrade failed");
			e.printStackTrace();
			// The exception is wrapped in the runtime android.database.SQLException because
			// onUpgrade cannot declare the checked java.sql exception.
			throw new android.database.SQLException("Upgrade failed", e);
		}
    }

	/**
	 * Synchronized so that concurrent first calls build only one helper, and the context of that
	 * first call is the one kept. Every call, not just the first, raises refCount.
	 */
	public static synchronized DatabaseHelper getInstance(Context context){
		if (instance == null){
			instance = new DatabaseHelper(context);
		}
		
		refCount.incrementAndGet();
		return instance;
	}

	
	
	/**
	 * Lazy getter: getDao runs on the first call after construction or after close, and the cached
	 * DAO is returned until close nulls it again. The getters below follow the same pattern.
	 */
	public Dao<BaseScanItem, Integer> getBaseScanItemDao() throws SQLException{
		if (baseScanItemDao == null){
			baseScanItemDao = getDao(BaseScanItem.class);
		}
		return baseScanItemDao;
	}

    public Dao<AppInfo, Integer> getAppInfoDao() throws SQLException{
        if (appInfoDao == null){
            appInfoDao = getDao(AppInfo.class);
        }
        return appInfoDao;
    }
    public Dao<GameAppItem, Integer> getGameAppItemDao() throws SQLException{
        if (gameAppItemDao == null){
            gameAppItemDao = getDao(GameAppItem.class);
        }
        return gameAppItemDao;
    }

    /**
     * Also used by onUpgrade's <13 step to run its raw ALTER TABLE statements.
     */
    public Dao<BatteryMode, Integer> getBatteryModeDao() throws SQLException {
        if (batteryModeDao == null) {
            batteryModeDao = getDao(BatteryMode.class);
        }
        return batteryModeDao;
    }

    public Dao<BlackEntity, Integer> getBlackEntityDao() throws SQLException {
        if (blackEntityDao == null) {
            blackEntityDao = getDao(BlackEntity.class);
        }
        return blackEntityDao;
    }
    public Dao<BlackWhiteList, Integer> getBlackWhiteListDao() throws SQLException {
        if (blackWhiteListDao == null) {
            blackWhiteListDao = getDao(BlackWhiteList.class);
        }
        return blackWhiteListDao;
    }

    public Dao<BlockCallHistory, Integer> getBlockCallHistoryDao() throws SQLException {
        if (blockCallHistoryDao == null) {
            blockCallHistoryDao = getDao(BlockCallHistory.class);
        }
        return blockCallHistoryDao;
    }

    public Dao<BlockHistoryEntity, Integer> getBlockHistoryEntityDao() throws SQLException {
        if(blockHistoryEntityDao == null) {
            blockHistoryEntityDao = getDao(BlockHistoryEntity.class);
        }
        return blockHistoryEntityDao;
    }
    public Dao<LogItem, Integer> getLogItemDao() throws SQLException {
        if(logItemDao == null) {
            logItemDao = getDao(LogItem.class);
        }
        return logItemDao;
    }

    public Dao<PrivactAdvisorInfo, Integer> getPrivactAdvisorInfoDao() throws SQLException {
        if(privactAdvisorInfoDao == null) {
            privactAdvisorInfoDao = getDao(PrivactAdvisorInfo.class);
        }
        return privactAdvisorInfoDao;
    }

    public Dao<DownloadInfo, Integer> getDownloadInfoDao() throws SQLException {
        if(downloadInfoDao == null) {
            downloadInfoDao = getDao(DownloadInfo.class);
        }
        return downloadInfoDao;
    }

    public Dao<WifiSecurityMode, Integer> getWifiSecurityModeDao() throws SQLException {
        if (wifiSecurityModeDao == null) {
            wifiSecurityModeDao = getDao(WifiSecurityMode.class);
        }
        return wifiSecurityModeDao;
    }
	
	public Dao<WeeklyReportItem, Integer> getWeeklyReportItemDao()
	throws SQLException {
		if (weeklyReportItemDao == null) {
			weeklyReportItemDao = getDao(WeeklyReportItem.class);
		}
		return weeklyReportItemDao;
	}

	public Dao<AntiTheftPass, Integer> getAntiTheftPassDao() throws SQLException {
		if (antiTheftPassDao == null) {
			antiTheftPassDao = getDao(AntiTheftPass.class);
		}
		return antiTheftPassDao;
	}

	public Dao<LocationInfo, Integer> getLocationInfoDao() throws SQLException {
		if (locationInfoDao == null){
			locationInfoDao = getDao(LocationInfo.class);
		}
		return locationInfoDao;
	}

	public Dao<PaymentSubmit, Integer> getStoredRecordDao() throws SQLException {
		if (storedRecordDao == null){
			storedRecordDao = getDao(PaymentSubmit.class);
		}
		return storedRecordDao;
	}
	public Dao<CacheIgnoreItem, Integer> getCacheIgnoreItemDao() throws SQLException {
		if (cacheIgnoreItemDao == null){
			cacheIgnoreItemDao = getDao(CacheIgnoreItem.class);
		}
		return cacheIgnoreItemDao;
	}

    public Dao<UrlInfo, Integer> getUrlInfoDao() throws SQLException {
        if (urlInfoDao == null) {
            urlInfoDao = getDao(UrlInfo.class);
        }
        return urlInfoDao;
    }

    public Dao<CloudBackupInfo, Integer> getCloudBackupInfoDao() throws SQLException {
        if (cloudBackupInfoDao == null) {
            cloudBackupInfoDao = getDao(CloudBackupInfo.class);
        }
        return cloudBackupInfoDao;
    }

    public Dao<RealTimeProtectionInfo, Integer> getRealtimeProtectionDao() throws SQLException {
        if (realTimeProtectionInfoDao == null) {
            realTimeProtectionInfoDao = getDao(RealTimeProtectionInfo.class);
        }
        return realTimeProtectionInfoDao;
    }

    public Dao<PhoneProtectInfo, Integer> getPhoneProtectDao() throws SQLException {
        if (phoneProtectInfoDao == null) {
            phoneProtectInfoDao = getDao(PhoneProtectInfo.class);
        }
        return phoneProtectInfoDao;
    }

    public Dao<CallLogInfo, Integer> getCallLogModeDao() throws SQLException {
        if (callLogInfoDao == null) {
            callLogInfoDao = getDao(CallLogInfo.class);
        }
        return callLogInfoDao;
    }

    public Dao<PopupDialog, Integer> getPopupDialogDao() throws SQLException {
        if (popupDialogDao == null) {
            popupDialogDao = getDao(PopupDialog.class);
        }
        return popupDialogDao;
    }

    /*
     * The names the dao package's classes (written for the older DbHelper) use.
     */
    public Dao<BaseScanItem, Integer> getIgnoreDao() throws SQLException {
        // Each alias only delegates, so it shares the cache of the getter it wraps and is reset
        // along with it.
        return getBaseScanItemDao();
    }

    public Dao<BlackEntity, Integer> getBlackDao() throws SQLException {
        return getBlackEntityDao();
    }

    public Dao<BlockHistoryEntity, Integer> getBlockHistoryDao() throws SQLException {
        return getBlockHistoryEntityDao();
    }

    public Dao<LogItem, Integer> getLogDao() throws SQLException {
        return getLogItemDao();
    }

    public Dao<PrivactAdvisorInfo, Integer> getPrivactAdvisorDao() throws SQLException {
        return getPrivactAdvisorInfoDao();
    }

    public Dao<DownloadInfo, Integer> getDownloadDao() throws SQLException {
        return getDownloadInfoDao();
    }

    public Dao<CacheIgnoreItem, Integer> getCacheIgnoreDao() throws SQLException {
        return getCacheIgnoreItemDao();
    }

	@Override
	public void close() {
		baseScanItemDao = null;
        batteryModeDao = null;
        callLogInfoDao = null;
        blackEntityDao = null;
        blackWhiteListDao = null;
        blockCallHistoryDao = null;
        blockHistoryEntityDao = null;
        popupDialogDao = null;
        logItemDao = null;
        privactAdvisorInfoDao = null;
        downloadInfoDao = null;
        wifiSecurityModeDao = null;
		weeklyReportItemDao = null;
		antiTheftPassDao = null;
		cacheIgnoreItemDao = null;
        urlInfoDao = null;
        appInfoDao = null;
        gameAppItemDao = null;
        cloudBackupInfoDao = null;
        realTimeProtectionInfoDao = null;
        phoneProtectInfoDao = null;
	}
	
}
