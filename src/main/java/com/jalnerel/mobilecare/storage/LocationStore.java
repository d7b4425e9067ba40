/*
 * ORMLite store for LocationInfo rows, where the loc_phone column selects the row a caller means.
 * Each method pairs getHelper with releaseHelper in a finally block, and SQL errors are printed
 * and turned into null or false rather than thrown. saveLocation and updateLocationStatus
 * serialize on the same static lock used to build the singleton. getAllLocations and
 * deleteLocation take no lock.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.jalnerel.mobilecare.model.LocationInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class LocationStore extends DatabaseAccess {

    private static final Object lock = new Object();
    public static LocationStore instance = null;

    public LocationStore(Context context) {
        super(context);
    }

    /**
     * The first Context passed creates the shared instance, and contexts passed later are ignored.
     * The public constructor still allows separate instances.
     */
    public static LocationStore getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LocationStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns rows newest first by loc_time, or null if the query throws, so callers must handle
     * null as well as an empty list.
     */
    public List<LocationInfo> getAllLocations() {
        List<LocationInfo> locations = null;
        try {
            QueryBuilder<LocationInfo, Integer> queryBuilder =
                    getHelper().getLocationInfoDao().queryBuilder();
            queryBuilder.orderBy("loc_time", false);
            locations = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
        return locations;
    }

    /**
     * A null location returns false without touching the database. Deleting every row with the
     * same loc_phone before inserting keeps one row per phone for rows written here. If create
     * throws after the delete, the old row stays deleted and false is returned.
     */
    public boolean saveLocation(LocationInfo location) {
        boolean result = false;
        if (location != null) {
            synchronized (lock) {
                try {
                    Dao<LocationInfo, Integer> dao = getHelper().getLocationInfoDao();
                    DeleteBuilder<LocationInfo, Integer> deleteBuilder = dao.deleteBuilder();
                    deleteBuilder.where()
                            .eq("loc_phone", location.getLoc_phone());
                    dao.delete(deleteBuilder.prepare());
                    int resultCode = dao.create(location);
                    if (resultCode > 0) {
                        result = true;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    releaseHelper();
                }
            }
        }
        return result;
    }

    /**
     * Writes status into loc_status and macAddress into loc_result on every row for the phone.
     * Returns true only when at least one row changed.
     */
    public boolean updateLocationStatus(String phone, int status, String macAddress) {
        synchronized (lock) {
            try {
                Dao<LocationInfo, Integer> dao = getHelper().getLocationInfoDao();
                UpdateBuilder<LocationInfo, Integer> updateBuilder = dao.updateBuilder();
                updateBuilder.updateColumnValue("loc_status", status);
                updateBuilder.updateColumnValue("loc_result", macAddress);
                updateBuilder.where().eq("loc_phone", phone);
                int result = dao.update(updateBuilder.prepare());
                if (result > 0) {
                    return true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                releaseHelper();
            }
        }
        return false;
    }

    public boolean deleteLocation(String phone) {
        boolean isSuccess = false;
        try {
            Dao<LocationInfo, Integer> dao = getHelper().getLocationInfoDao();
            DeleteBuilder<LocationInfo, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("loc_phone", phone);
            PreparedDelete<LocationInfo> preparedDelete = deleteBuilder.prepare();
            int result = dao.delete(preparedDelete);
            if (result > 0) {
                isSuccess = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
        return isSuccess;
    }
}
