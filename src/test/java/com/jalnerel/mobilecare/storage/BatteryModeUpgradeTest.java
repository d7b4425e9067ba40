package com.jalnerel.mobilecare.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.jalnerel.mobilecare.model.BatteryMode;
import com.jalnerel.mobilecare.model.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An installed app's amc.db at schema 12 has battery_mode without the mode's name, description
 * and tick: the upgrade keeps its rows and a new mode is stored with all three.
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
}
