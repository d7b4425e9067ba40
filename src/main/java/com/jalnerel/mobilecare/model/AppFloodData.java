/*
 * Parses a JSON response into a success flag and a list of ad entries with name, description,
 * developer, image and link URLs, a rating and an app type. parseJson is the single entry point:
 * it reads the "success" flag, stops early when that is false or the "data" array is absent, and
 * otherwise builds one entry per array object. When success ends false, data is left null, so
 * callers check success before reading the list.
 */
package com.jalnerel.mobilecare.model;

import com.jalnerel.mobilecare.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppFloodData {
    
    public boolean success;
    
    /**
     * Null unless parsing succeeded; then it holds one entry per object in the "data" array.
     */
    public List<AppFloodInfo> data;
    
    public static final String KEY_SUCCESS = "success";
    
    public static final String KEY_DATA = "data";
    
    public static final String KEY_DATA_APP_TYPE = "app_type";
    
    public static final String KEY_DATA_BACK_URL = "back_url";
    
    public static final String KEY_DATA_BANNER_LARGE = "banner_large";
    
    public static final String KEY_DATA_BANNER_MIDDLE = "banner_middle";
    
    public static final String KEY_DATA_BANNER_SMALLE = "banner_small";
    
    public static final String KEY_DATA_CLICK_URL = "click_url";
    
    public static final String KEY_DATA_DESC = "desc";
    
    public static final String KEY_DATA_DEV_NAME = "dev_name";
    
    public static final String KEY_DATA_ICON_URL = "icon_url";
    
    public static final String KEY_DATA_NAME = "name";
    
    public static final String KEY_DATA_PANEL_LARGE = "panel_large";
    
    public static final String KEY_DATA_PANEL_SMALL = "panel_small";
    
    public static final String KEY_DATA_RATING_VALUE = "rating_value";
    
    public static final String KEY_DATA_SHOW_CB_URL = "show_cb_url";
    
    public AppFloodData() {
        
    }
    
    public static class AppFloodInfo {
        
        public String back_url;
        
        public String banner_large;
        
        public String banner_middle;
        
        public String banner_small;
        
        public String click_url;
        
        public String desc;
        
        public String dev_name;
        
        public String icon_url;
        
        public String name;
        
        public String panel_large;
        
        public String panel_small;
        
        /**
         * Defaults to 0 when the key is missing or not a number.
         */
        public double rating_value;
        
        public String show_cb_url;
        
        public String app_type;
        
    }
    
    public static AppFloodData parseJson(String jsonStr) throws Exception {
        // Rejects empty input before any JSON parsing; a malformed string makes the JSONObject
        // constructor throw, and that exception passes through the throws clause.
        if (StrUtil.isEmpty(jsonStr)) {
            throw new IllegalArgumentException("jsonStr == null");
        }
        AppFloodData afd = new AppFloodData();
        JSONObject json = new JSONObject(jsonStr);
        // A missing or non-boolean "success" counts as false, returning an object whose data is
        // null.
        afd.success = json.optBoolean(KEY_SUCCESS, false);
        if (!afd.success) {
            return afd;
        }
        
        JSONArray array = json.optJSONArray(KEY_DATA);
        // A successful response without a "data" array is turned into a failure, so success true
        // always comes with a non-null list.
        if (array == null) {
            afd.success = false;
            return afd;
        }
        
        afd.data = new ArrayList<AppFloodData.AppFloodInfo>();
        int len = array.length();
        for (int i = 0; i < len; i++) {
            // getJSONObject throws if an element is not an object, which ends the whole parse
            // instead of skipping that entry.
            JSONObject item = array.getJSONObject(i);
            if (item != null) {
                AppFloodInfo info = new AppFloodInfo();
                // optString yields an empty string for a missing key, so every string field is
                // non-null even when the server leaves it out.
                info.back_url = item.optString(KEY_DATA_BACK_URL);
                info.dev_name = item.optString(KEY_DATA_DEV_NAME);
                info.desc = item.optString(KEY_DATA_DESC);
                info.app_type = item.optString(KEY_DATA_APP_TYPE);
                info.panel_large = item.optString(KEY_DATA_PANEL_LARGE);
                info.icon_url = item.optString(KEY_DATA_ICON_URL);
                info.show_cb_url = item.optString(KEY_DATA_SHOW_CB_URL);
                info.click_url = item.optString(KEY_DATA_CLICK_URL);
                info.rating_value = item.optDouble(KEY_DATA_RATING_VALUE, 0);
                info.panel_small = item.optString(KEY_DATA_PANEL_SMALL);
                info.name = item.optString(KEY_DATA_NAME);
                info.banner_small = item.optString(KEY_DATA_BANNER_SMALLE);
                info.banner_middle = item.optString(KEY_DATA_BANNER_MIDDLE);
                info.banner_large = item.optString(KEY_DATA_BANNER_LARGE);
                afd.data.add(info);
            }
        }
        return afd;
    }

}
