package com.jalnerel.mobilecare.core;

import android.app.Activity;

import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.model.PasswordInfo;

/**
 * Reads the privacy password off the UI thread for PasswordActivity: load() verifies the store
 * first, refresh() reads it again; the callback gets the result on the UI thread.
 */
public class PasswordLoader {
    private final Activity activity;
    private LoadCallback callback;

    public PasswordLoader(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public void load() {
        read(true);
    }

    public void refresh() {
        read(false);
    }

    private void read(final boolean verify) {
        new Thread() {
            @Override
            public void run() {
                PrivacyProtectionDao dao = PrivacyProtectionDao.getInstance();
                if (verify && !dao.plDBCanUsed()) {
                    dao.dbFileVerify();
                }
                final PasswordInfo info = dao.getPassword();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && !activity.isFinishing()) {
                            callback.onLoaded(info);
                        }
                    }
                });
            }
        }.start();
    }
}
