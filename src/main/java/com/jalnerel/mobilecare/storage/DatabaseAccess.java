/*
 * Gives each DAO subclass one cached DatabaseHelper. getHelper fetches the singleton once, and
 * releaseHelper closes it and clears the field so the next getHelper fetches it again.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;

public class DatabaseAccess {
    private DatabaseHelper helper;
    private Context context;

    public DatabaseAccess(Context context) {
        this.context = context;
    }

    public DatabaseHelper getHelper() {
        if (helper == null) {
            helper = DatabaseHelper.getInstance(context);
        }
        return helper;
    }

    public void releaseHelper() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
    }
}
