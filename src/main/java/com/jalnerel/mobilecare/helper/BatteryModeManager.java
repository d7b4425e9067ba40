package com.jalnerel.mobilecare.helper;

import android.content.Context;

import com.jalnerel.mobilecare.dao.BatteryModeDao;
import com.jalnerel.mobilecare.model.BatteryMode;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * create and return the list of the battery mode.
 */
public class BatteryModeManager {

    private static BatteryModeManager mBatteryModeManager;
    private List<BatteryMode> mList = null;
    private static final Object sycnObj = new Object();

    /**
     * Modes are read once; a null or empty result inserts and keeps the two default rows.
     */
    public BatteryModeManager() {
        BatteryModeDao dao = new BatteryModeDao(ApplicationUtil.getAppContext());
        mList = dao.query();
        if (mList == null || mList.size() <= 0) {
            makeDefault();
        }
    }

    /**
     * get the instance of manager.
     *
     * @return the instance of battery mode manager.
     */
    public static BatteryModeManager getInstance() {
        // The inner check under the lock keeps a second instance from being built; the outer check
        // skips locking once it exists.
        if (mBatteryModeManager == null) {
            synchronized (sycnObj) {
                if (mBatteryModeManager == null) {
                    mBatteryModeManager = new BatteryModeManager();
                }
            }
        }
        return mBatteryModeManager;
    }

    /**
     * make the default battery modes.
     */
    public void makeDefault() {
        // The row names are the keys BatteryHelper looks up with dao.get.
        Context context = ApplicationUtil.getAppContext();
        BatteryModeDao dao = new BatteryModeDao(context);
        mList = new ArrayList<BatteryMode>();
        BatteryMode mode = new BatteryMode();
        mode.setModeName("battery mode default");
        mode.setAirplane(false);
        mode.setBrightPercentage(0);
        mode.setMobileData(false);
        mode.setTimeout(15);
        mode.setBlueTooth(false);
        mode.setWifi(false);
        // Volume -1 makes applyMode switch the ring mode off; the last mode uses volume 5.
        mode.setVolume(-1);
        mode.setAutoSync(false);
        mList.add(mode);
        dao.insert(mode);

        BatteryMode lastMode = new BatteryMode();
        lastMode.setModeName("battery mode last");
        lastMode.setAirplane(false);
        lastMode.setBrightPercentage(0);
        lastMode.setMobileData(false);
        lastMode.setTimeout(15);
        lastMode.setBlueTooth(false);
        lastMode.setWifi(false);
        lastMode.setVolume(5);
        lastMode.setAutoSync(false);
        mList.add(lastMode);        
        dao.insert(lastMode);

    }

    /**
     * get the list of battery mode.
     */
    public List<BatteryMode> getModes() {
        return mList;
    }

    /**
     * get the instance of battery mode by its index.
     *
     * @param index
     *            the index of mode in the list.
     * @return the instance of battery mode.
     */
    public BatteryMode getMode(int index) {
        // After makeDefault, index 0 is the default mode and 1 the last mode; an index out of
        // range throws IndexOutOfBoundsException.
        return mList.get(index);
    }


}
