/*
 * Saves and looks up per-network Wi-Fi security records through the inherited helper's
 * WifiSecurityMode DAO and releases the helper after each call. getModeByBssid and
 * updateConnectedTime both match on the bssid column. updateConnectedTime changes nothing for a
 * bssid that addMode has not stored.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.jalnerel.mobilecare.model.WifiSecurityMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class WifiSecurityModeStore extends DatabaseAccess {

    /**
     * These column names are used in where clauses and updates, so they must match the column
     * names of the WifiSecurityMode table.
     */
    private final String bssidKey = "wifi_bbsid";
    private final String connectedTimeKey = "wifi_connected_last_time";

    public WifiSecurityModeStore(Context context) {
        super(context);
    }

    public boolean addMode(WifiSecurityMode mode) {
        boolean result = false;
        try {
            Dao<WifiSecurityMode, Integer> dao = getHelper().getWifiSecurityModeDao();
            // create returns the number of rows inserted, so only a reported insert gives true. A
            // SQLException gives false.
            int i = dao.create(mode);
            if (i > 0) {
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
     * Returns null when no row has this bssid or the query fails. It catches Exception, so runtime
     * errors also end in null.
     */
    public WifiSecurityMode getModeByBssid(String bssid) {
        WifiSecurityMode mode = null;
        try {
            Dao<WifiSecurityMode, Integer> dao = getHelper().getWifiSecurityModeDao();
            QueryBuilder<WifiSecurityMode, Integer> builder = dao.queryBuilder();
            Where<WifiSecurityMode, Integer> where = builder.where();
            where.eq(bssidKey, bssid);
            mode = dao.queryForFirst(builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
        return mode;
    }

    public boolean updateConnectedTime(WifiSecurityMode mode) {
        boolean result = false;
        try {
            Dao<WifiSecurityMode, Integer> dao = getHelper().getWifiSecurityModeDao();
            UpdateBuilder<WifiSecurityMode, Integer> builder = dao.updateBuilder();
            // Matches on the bssid read from the given object, so that field must be set. Of the
            // object's other fields, only the connected time is used.
            Where<WifiSecurityMode, Integer> where = builder.where();
            where.eq(bssidKey, mode.getmWifiBBSID());
            // Only the connected-time column changes, on every row whose bssid matches.
            builder.updateColumnValue(connectedTimeKey, mode.getmWifiConnectedLastTime());
            int updateResult = dao.update(builder.prepare());
            // False when no row has this bssid, so a new network needs addMode first.
            if (updateResult > 0) {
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
