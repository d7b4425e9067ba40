package com.jalnerel.mobilecare.dao;

import android.content.Context;

public class DbHelperUtil extends Object {
    private Context context;
    private DbHelper helper;

    public DbHelperUtil(Context context) {
        this.context = context;
    }

    /**
     * Fetched lazily; after closeDataBase, the next call fetches the shared helper again.
     */
    public DbHelper getHelper() {
        if (helper == null) {
            helper = DbHelper.getHelper(context);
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
