/*
 * Opens and versions the SQLite file "amc.db" through OrmLite. onCreate builds all thirteen entity
 * tables for a fresh file, and onUpgrade brings an older file to version 6 by creating tables and
 * migrating battery modes, black list entries and blocked call records. getHelper hands out one
 * process-wide instance and counts its calls. Each DAO getter creates its OrmLite DAO on first use
 * and keeps it in a field, which close() clears. clear() empties the scan item table.
 */
package com.jalnerel.mobilecare.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalnerel.mobilecare.model.BaseScanItem;
import com.jalnerel.mobilecare.model.BatteryMode;
import com.jalnerel.mobilecare.model.BlackEntity;
import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.model.BlockCallHistory;
import com.jalnerel.mobilecare.model.BlockHistoryEntity;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.CloudBackupInfo;
import com.jalnerel.mobilecare.model.DownloadInfo;
import com.jalnerel.mobilecare.model.LogItem;
import com.jalnerel.mobilecare.model.PopupDialog;
import com.jalnerel.mobilecare.model.PrivactAdvisorInfo;
import com.jalnerel.mobilecare.model.RealTimeProtectionInfo;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "amc.db";

    /**
     * Raising this makes the base helper call onUpgrade on the next open, with the stored version
     * as oldVersion.
     */
    private static final int DATABASE_VERSION = 6;

    /**
     * Single instance returned by every getHelper call; usageCounter counts those calls.
     */
    private static DbHelper helper = null;
    private static final AtomicInteger usageCounter = new AtomicInteger(0);
    /**
     * Cached DAOs, one per entity, each filled by the first call to its getter.
     */
    private Dao<BaseScanItem, Integer> mIgnoreTaskDao = null;
    private Dao<BatteryMode, Integer> mBatteryModeDao = null;
    private Dao<CloudBackupInfo, Integer> mContactDao = null;
    private Dao<CallLogInfo, Integer> mCallLogModeDao = null;
    private Dao<BlackEntity, Integer> mBlackListDao = null;
    private Dao<BlackWhiteList, Integer> mBlackWhiteListDao = null;
    private Dao<BlockCallHistory, Integer> mBlockCallHistoryDao = null;
    private Dao<BlockHistoryEntity, Integer> mBlockHistoryDao = null;
    private Dao<PopupDialog, Integer> mPopupDialogDao = null;
    private Dao<LogItem, Integer> mLogDao = null;
    private Dao<RealTimeProtectionInfo, Integer> mRealtimeProtectionDao = null;
    private Dao<PrivactAdvisorInfo, Integer> mPrivactAdvisorDao = null;
    private Dao<DownloadInfo, Integer> mDownloadDao = null;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the file has no tables yet, so a fresh install gets every table here and
     * onUpgrade isn't called; a new table therefore needs a createTable both here and in an
     * onUpgrade step. A failing createTable is logged, the tables after it in the list are
     * skipped, and the exception isn't rethrown, so the open goes on with the tables made so far.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            Logger.i(DbHelper.class.getName(), "onCreate");
            TableUtils.createTable(connectionSource, BaseScanItem.class);
            TableUtils.createTable(connectionSource, BatteryMode.class);
            TableUtils.createTable(connectionSource, CloudBackupInfo.class);
            TableUtils.createTable(connectionSource, CallLogInfo.class);
            TableUtils.createTable(connectionSource, BlackEntity.class);
            TableUtils.createTable(connectionSource, BlockCallHistory.class);
            TableUtils.createTable(connectionSource, PopupDialog.class);
            TableUtils.createTable(connectionSource, BlackWhiteList.class);
            TableUtils.createTable(connectionSource, BlockHistoryEntity.class);
            TableUtils.createTable(connectionSource, LogItem.class);
            TableUtils.createTable(connectionSource, RealTimeProtectionInfo.class);
            TableUtils.createTable(connectionSource, PrivactAdvisorInfo.class);
            TableUtils.createTable(connectionSource, DownloadInfo.class);
        } catch (SQLException e) {
            Logger.i(DbHelper.class.getName(), "Create failed");
            e.printStackTrace();
        }
    }

    /**
     * Steps are keyed on oldVersion, so one call can run several of them. Example: going from 2 to
     * 6 runs the <6, <5, <4, black list copy and <3 blocks, but not the ==1 block.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
            int newVersion) {
        try {
            // Every file older than 6 gets the DownloadInfo table.
            if(oldVersion<6){
                TableUtils.createTable(connectionSource, DownloadInfo.class);
            }
            // This block runs before the conversion block below, which writes into BlackWhiteList
            // and BlockHistoryEntity; moving it after that block would insert into tables that
            // don't exist yet.
            if (oldVersion < 5) {
                TableUtils.createTable(connectionSource, PrivactAdvisorInfo.class);
                TableUtils.createTable(connectionSource, RealTimeProtectionInfo.class);
                TableUtils.createTable(connectionSource, LogItem.class);
                TableUtils.createTable(connectionSource, BlackWhiteList.class);
                TableUtils.createTable(connectionSource, BlockHistoryEntity.class);
            }

            if (oldVersion < 4) {
                TableUtils.createTable(connectionSource, PopupDialog.class);

                // rework the stored battery modes
                BatteryModeDao dao = new BatteryModeDao((ApplicationUtil.getAppContext()));
                List<BatteryMode> batteryModes = dao.query();
                // Indexes 0, 1 and 2 are used below, so the rework runs only when at least three
                // modes are stored, in query order.
                if (batteryModes != null && batteryModes.size() >= 3) {
                // Mode 0 gets the default name with airplane, mobile data, Bluetooth, Wi-Fi and
                // auto sync all off, timeout 15, brightness 0 and volume -1. Mode 1 is only
                // renamed and mode 2 is deleted. With four stored modes, mode 3 is left as it is.
                BatteryMode saverMode = batteryModes.get(0);
                saverMode.setModeName("battery mode default");
                saverMode.setAirplane(false);
                saverMode.setMobileData(false);
                saverMode.setBlueTooth(false);
                saverMode.setWifi(false);
                saverMode.setAutoSync(false);
                saverMode.setTimeout(15);
                saverMode.setBrightPercentage(0);
                saverMode.setVolume(-1);

                batteryModes.get(1).setModeName("battery mode last");

                // update battery mode
                dao.update(batteryModes.get(0));
                dao.update(batteryModes.get(1));
                dao.delete(batteryModes.get(2));
                }
            }

            // convert black list to the new combined list, which the <5 step created
            if (oldVersion < 5) {
                // Copies each old black list entry into the combined list with type 1, keeping
                // number, name and date. The old table's rows aren't deleted here, and a null
                // result skips the copy.
                BlackListDao bdao = new BlackListDao((ApplicationUtil.getAppContext()));
                List<BlackEntity> blackLists = bdao.queryAll();
                BlackWhiteListDao bwDao = new BlackWhiteListDao((ApplicationUtil.getAppContext()));

                if (blackLists != null) {
                    for (BlackEntity blackEntity : blackLists) {
                        BlackWhiteList bwEntity = new BlackWhiteList();
                        bwEntity.setPhoneNumber(blackEntity.getPhoneNumber());
                        bwEntity.setContactName(blackEntity.getContactName());
                        bwEntity.setmDate(blackEntity.getmDate());
                        bwEntity.setType(1);
                        bwDao.insert(bwEntity);
                    }
                }

                // convert block call history list
                BlockCallHistoryDao bcDao = new BlockCallHistoryDao((ApplicationUtil.getAppContext()));
                List<BlockCallHistory> blockCalls = bcDao.queryAll();
                if (blockCalls != null) {
                    for (BlockCallHistory blockCallHistory : blockCalls) {
                        BlockHistoryDao bhDao = new BlockHistoryDao((ApplicationUtil.getAppContext()));
                        // Each old blocked call becomes a history entry with category "call_log"
                        // and read set to 1, keeping its date, name and number.
                        BlockHistoryEntity bhEntity = new BlockHistoryEntity();
                        bhEntity.setCategory("call_log");
                        bhEntity.setDate(blockCallHistory.getDate());
                        bhEntity.setDisplayName(blockCallHistory.getDisplayName());
                        bhEntity.setPhoneNumber(blockCallHistory.getPhoneNumber());
                        bhEntity.setRead(1);
                        bhDao.insert(bhEntity);
                    }
                }
            }

            // Files from version 1 or 2 get the backup contact and call log tables. None of the
            // conversion steps above use these two tables, so running them last is fine.
            if (oldVersion < 3) {
                TableUtils.createTable(connectionSource, CloudBackupInfo.class);
                TableUtils.createTable(connectionSource, CallLogInfo.class);
            }

            // Applies only to installs coming from version 1. It uses indexes 0 and 1, so it runs
            // only when at least two modes are stored.
            if (oldVersion == 1) {
                // A version 1 file has already gone through the <4 block above; this block queries
                // the modes again instead of reusing that block's list.
                BatteryModeDao dao = new BatteryModeDao((ApplicationUtil.getAppContext()));
                List<BatteryMode> batteryModes = dao.query();
                if (batteryModes != null && batteryModes.size() > 1) {
                    batteryModes.get(0).setTimeoutStatus(false);
                    batteryModes.get(1).setMobileData(false);

                    // update battery mode
                    dao.update(batteryModes.get(0));
                    dao.update(batteryModes.get(1));
                }
            }
        } catch (SQLException e) {
            // A failed step is logged and the remaining steps are skipped. The exception leaves,
            // so SQLiteOpenHelper rolls the upgrade back, keeps the old version and upgrades again
            // at the next open.
            Logger.i(DbHelper.class.getName(), "Upgrade failed");
            e.printStackTrace();
            throw new android.database.SQLException("Upgrade failed", e);
        }
    }

    /**
     * Synchronized, so concurrent first calls build one instance. Only the first caller's context
     * builds it; later calls return the same helper whatever context they pass.
     */
    public synchronized static DbHelper getHelper(Context context) {
        if (helper == null) {
            helper = new DbHelper(context);
        }
        usageCounter.incrementAndGet();
        return helper;
    }

    /**
     * Every DAO getter works this way: getDao on the first call, then the cached field until
     * close() sets it back to null.
     */
    public Dao<BaseScanItem, Integer> getIgnoreDao() throws SQLException {
        if (mIgnoreTaskDao == null) {
            mIgnoreTaskDao = getDao(BaseScanItem.class);
        }
        return mIgnoreTaskDao;
    }

    public Dao<BatteryMode, Integer> getBatteryModeDao() throws SQLException {
        if (mBatteryModeDao == null) {
            mBatteryModeDao = getDao(BatteryMode.class);
        }
        return mBatteryModeDao;
    }

    public Dao<CloudBackupInfo, Integer> getCloudBackupInfoDao()
            throws SQLException {
        if (mContactDao == null) {
            mContactDao = getDao(CloudBackupInfo.class);
        }
        return mContactDao;
    }

    public Dao<CallLogInfo, Integer> getCallLogModeDao()
            throws SQLException {
        if (mCallLogModeDao == null) {
            mCallLogModeDao = getDao(CallLogInfo.class);
        }
        return mCallLogModeDao;
    }

    public Dao<BlackEntity, Integer> getBlackDao() throws SQLException {
        if (mBlackListDao == null) {
            mBlackListDao = getDao(BlackEntity.class);
        }
        return mBlackListDao;
    }

    public Dao<BlackWhiteList, Integer> getBlackWhiteListDao() throws SQLException {
        if (mBlackWhiteListDao == null) {
            mBlackWhiteListDao = getDao(BlackWhiteList.class);
        }
        return mBlackWhiteListDao;
    }

    public Dao<BlockCallHistory, Integer> getBlockCallHistoryDao() throws SQLException {
        if (mBlockCallHistoryDao == null) {
            mBlockCallHistoryDao = getDao(BlockCallHistory.class);
        }
        return mBlockCallHistoryDao;
    }

    public Dao<BlockHistoryEntity, Integer> getBlockHistoryDao() throws SQLException {
        if (mBlockHistoryDao == null) {
            mBlockHistoryDao = getDao(BlockHistoryEntity.class);
        }
        return mBlockHistoryDao;
    }

    public Dao<PopupDialog, Integer> getPopupDialogDao() throws SQLException {
        if (mPopupDialogDao == null) {
            mPopupDialogDao = getDao(PopupDialog.class);
        }
        return mPopupDialogDao;
    }

    public Dao<LogItem, Integer> getLogDao() throws SQLException {
        if (mLogDao == null) {
            mLogDao = getDao(LogItem.class);
        }
        return mLogDao;
    }

    public Dao<RealTimeProtectionInfo, Integer> getRealtimeProtectionDao() throws SQLException {
        if (mRealtimeProtectionDao == null) {
            mRealtimeProtectionDao = getDao(RealTimeProtectionInfo.class);
        }
        return mRealtimeProtectionDao;
    }

    public Dao<PrivactAdvisorInfo, Integer> getPrivactAdvisorDao() throws SQLException {
        if (mPrivactAdvisorDao == null) {
            mPrivactAdvisorDao = getDao(PrivactAdvisorInfo.class);
        }
        return mPrivactAdvisorDao;
    }

    public Dao<DownloadInfo, Integer> getDownloadDao() throws SQLException {
        if (mDownloadDao == null) {
            mDownloadDao = getDao(DownloadInfo.class);
        }
        return mDownloadDao;
    }

    /**
     * Deletes every BaseScanItem row with an unfiltered delete builder and logs the count. Any
     * exception is printed and swallowed, so the caller gets no sign of failure.
     */
    public void clear() {
        try {
            Dao<BaseScanItem, Integer> mIgnoreDao = getIgnoreDao();
            if (null != mIgnoreDao) {
                int deleteCount = mIgnoreDao.deleteBuilder().delete();
                Logger.e("delete notification history: " + deleteCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the cached DAO references so the getters fetch them again. The database itself isn't
     * closed here, as super.close() is not called.
     */
    @Override
    public void close() {
        mIgnoreTaskDao = null;
        mBatteryModeDao = null;
        mContactDao = null;
        mCallLogModeDao = null;
        mBlackListDao = null;
        mBlackWhiteListDao = null;
        mBlockCallHistoryDao = null;
        mBlockHistoryDao = null;
        mPopupDialogDao = null;
        mLogDao = null;
        mRealtimeProtectionDao = null;
        mPrivactAdvisorDao = null;
    }

}
