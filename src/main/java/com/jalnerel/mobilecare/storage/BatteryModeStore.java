package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.jalnerel.mobilecare.model.BatteryMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Battery mode data access class.
 */
public class BatteryModeStore extends DatabaseAccess {

    /**
     * Must match the mode-name column mapped on BatteryMode. Every getModeByName query uses this
     * value.
     */
    public static String modeNameColumn = "mode_name";

    public BatteryModeStore(Context context) {
        super(context);
    }

    /**
     * Get all modes from db.
     * @return The list of modes.
     */
    public List<BatteryMode> getAllModes() {
        // Returns null, not an empty list, when the query fails. Any Exception is caught here, not
        // only SQLException.
        List<BatteryMode> modeList = null;

        try {
            modeList = getHelper().getBatteryModeDao().queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }

        return modeList;
    }

    /**
     * Get a mode by name.
     * @param name The name of mode.
     * @return A mode.
     */
    public BatteryMode getModeByName(String name) {
        BatteryMode mode = null;

        try {
            Dao<BatteryMode, Integer> dao = getHelper().getBatteryModeDao();
            QueryBuilder<BatteryMode, Integer> builder = dao.queryBuilder();
            Where<BatteryMode, Integer> where = builder.where();
            where.eq(modeNameColumn, name);
            // The first mode with this name, or null when none matches or the query fails.
            mode = dao.queryForFirst(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }

        return mode;
    }

    /**
     * Update a mode.
     * @param mode The mode which is used to replace old one.
     * @return True - Success  False - Else
     */
    public boolean updateMode(BatteryMode mode) {
        boolean result = false;

        try{
            Dao<BatteryMode, Integer> dao = getHelper().getBatteryModeDao();
            // Updates the row with this mode's id and returns the number of rows changed. The
            // result is false when no row has that id.
            int r = dao.update(mode);
            if(r>0){
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }

        return result;
    }

    /**
     * Add a mode.
     * @param mode A new mode.
     * @return True - Success  False - Else
     */
    public boolean addMode(BatteryMode mode) {
        boolean result = false;
        try {
            Dao<BatteryMode, Integer> dao = getHelper().getBatteryModeDao();
            // True only when create reports a row written.
            int r = dao.create(mode);
            if (r > 0) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
        return result;
    }

    /**
     * Delete a mode.
     * @param mode The mode to delete.
     * @return True - Success  False - Else
     */
    public boolean deleteMode(BatteryMode mode) {
        boolean result = false;
        try {
            Dao<BatteryMode, Integer> dao = getHelper().getBatteryModeDao();
            // Deletes by this mode's id. The result is false when no row has that id.
            int r = dao.delete(mode);
            if (r > 0) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
        return result;
    }
}
