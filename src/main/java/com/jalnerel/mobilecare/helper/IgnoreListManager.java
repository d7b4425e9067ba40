package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.dao.IgnoreItemDao;
import com.jalnerel.mobilecare.model.BaseScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class IgnoreListManager {
    protected LinkedHashMap<String, List<BaseScanItem>> mIgnores;
    protected ArrayList<String> mTypes;
    protected IgnoreItemDao mIgnoreItemDao;

    public IgnoreListManager() {
        mIgnores = new LinkedHashMap<String, List<BaseScanItem>>();
        mTypes = new ArrayList<String>();
        mIgnoreItemDao = new IgnoreItemDao(ApplicationUtil.getAppContext());
    }

    /**
     * using type to load the ignore list
     *
     * @param type the type of ignored items to load
     * @return if the query is successful, it returns true, or false.
     */
    public boolean load(String type) {
        // Only queries the DAO when nothing, or an empty list, is cached for the type; a non-empty
        // cached list returns false without any query.
        List<BaseScanItem> items = mIgnores.get(type);
        if (items == null || items.size() == 0) {
            items = mIgnoreItemDao.queryByType(type);
            // A null query result leaves the cache untouched and also returns false.
            if (items != null) {
                mIgnores.put(type, items);
                mTypes.add(type);
                return true;
            }
        }
        return false;
    }

    /**
     * clean the ignore list
     */
    public void clean() {
        mIgnores.clear();
    }
}
