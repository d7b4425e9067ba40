/*
 * Base for the DAO classes. getHelper fetches the DatabaseHelper instance for the stored context
 * on first use, and closeDataBase closes it and clears the field so the next getHelper fetches it
 * again.
 */
package com.jalnerel.mobilecare.dao;

import android.content.Context;

import com.jalnerel.mobilecare.storage.DatabaseHelper;

public class DbHelperUtil extends Object {
    private Context context;
    private DatabaseHelper helper;

    public DbHelperUtil(Context context) {
        this.context = context;
    }

    public DatabaseHelper getHelper() {
        if (helper == null) {
            helper = DatabaseHelper.getInstance(context);
        }
        return helper;
    }

    public void closeDataBase() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
    }
}
