/*
 * Stores app-manager preferences: the chosen sort mode, an entered flag and a shown-tip flag for
 * each sort mode.
 */
package com.jalnerel.mobilecare.dao;

public class AppManagerConfig extends IConfig {

    private final String PREFERENCES_APP_SORT = "app_sort";

    private final String PREFERENCES_ISENTER = "is_enter";

    public int getSort(int defValue){
        return db.getInt(PREFERENCES_APP_SORT, defValue);
    }

    public void setSort(int sort){
        setInt(PREFERENCES_APP_SORT, sort);
    }

    public boolean isEnter(){
       return  getBool(PREFERENCES_ISENTER);
    }

    public void enter(){
        setBool(PREFERENCES_ISENTER, true);
    }

    public boolean isTip(int sort){
        // Tip flags use the decimal sort value as the key, so sort 2 reads key "2". setTip can
        // only set a flag to true.
        return getBool(String.valueOf(sort));
    }

    public void setTip(int sort){
        setBool(String.valueOf(sort), true);
    }
}
