package com.jalnerel.mobilecare.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.jalnerel.mobilecare.model.BatteryMode;
import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.model.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An installed app's amc.db at schema 12 has battery_mode without the mode's name, description
 * and tick: the upgrade keeps its rows and a new mode is stored with all three. Older schemas gain
 * the later tables and keep their black list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BatteryModeUpgradeTest {

    @Test
    public void aSchema12DatabaseKeepsItsModesAndStoresANewModesName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase("amc.db", 0, null);
        old.execSQL("CREATE TABLE battery_mode (id INTEGER PRIMARY KEY AUTOINCREMENT, bright_percentage INTEGER,"
                + " bright_percentage_status SMALLINT, timeout INTEGER, timeout_status SMALLINT, airplane SMALLINT,"
                + " mobile_data SMALLINT, volume INTEGER, volume_status SMALLINT, mode_name VARCHAR, wifi SMALLINT,"
                + " autosync SMALLINT, bluetooth SMALLINT)");
        old.execSQL("INSERT INTO battery_mode (mode_name) VALUES ('battery mode last')");
        old.setVersion(12);
        old.close();

        Dao<BatteryMode, Integer> dao = new DatabaseHelper(context).getBatteryModeDao();
        BatteryMode mode = new BatteryMode();
        mode.setModeName("battery mode custom1");
        mode.setModeTagName("Bar night");
        mode.setChecked(true);
        dao.create(mode);

        assertEquals(2, dao.queryForAll().size());
        BatteryMode stored = dao.queryForEq("mode_name", "battery mode custom1").get(0);
        assertEquals("Bar night", stored.getModeTagName());
        assertTrue(stored.isChecked());
    }

    @Test
    public void aSchema7DatabaseGainsTheTablesOfSchema8() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase("amc.db", 0, null);
        old.execSQL("CREATE TABLE battery_mode (id INTEGER PRIMARY KEY AUTOINCREMENT, mode_name VARCHAR)");
        old.setVersion(7);
        old.close();

        assertEquals(0, new DatabaseHelper(context).getDao(LocationInfo.class).queryForAll().size());
    }

    @Test
    public void aSchema3DatabasesBlackListAndBlockedCallsMoveToTheCombinedLists() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase("amc.db", 0, null);
        old.execSQL("CREATE TABLE battery_mode (id INTEGER PRIMARY KEY AUTOINCREMENT, mode_name VARCHAR)");
        old.execSQL("CREATE TABLE black_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, mContactName VARCHAR, mPhoneNumber VARCHAR, mDate BIGINT)");
        old.execSQL("INSERT INTO black_list (mContactName, mPhoneNumber, mDate) VALUES ('Ann', '5551234', 1700000000000)");
        old.execSQL("CREATE TABLE block_call_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, mDisplayName VARCHAR, mPhoneNumber VARCHAR, mDate BIGINT, mDuration INTEGER)");
        old.execSQL("INSERT INTO block_call_history (mPhoneNumber, mDate) VALUES ('5551234', 1700000000000)");
        old.setVersion(3);
        old.close();

        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        BlackWhiteList entry = helper.getBlackWhiteListDao().queryForAll().get(0);
        assertEquals("5551234", entry.getPhoneNumber());
        assertEquals(1, entry.getType());
        assertEquals(1, helper.getBlockHistoryDao().queryForAll().size());
    }

    @Test
    public void theOlderAppsSchema6DatabaseGainsTheLaterTables() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase("amc.db", 0, null);
        old.execSQL("CREATE TABLE battery_mode (id INTEGER PRIMARY KEY AUTOINCREMENT, mode_name VARCHAR)");
        // dao/DbHelper's schema has these two, which this helper adds only at schema 12
        old.execSQL("CREATE TABLE backup_contact_list (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        old.execSQL("CREATE TABLE realtimeprotection_list (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        old.setVersion(6);
        old.close();

        assertEquals(0, new DatabaseHelper(context).getDao(LocationInfo.class).queryForAll().size());
    }
}
