/*
 * Parses a JSON ad response whose "status" must be "ok" into entries with type, title,
 * description, icon and click URLs, plus rating and developer from a nested details object.
 * parseJson starts from a failed result and sets success only after a non-empty ads array has been
 * read. Entries without a title or click URL are dropped, so the list can be empty even when
 * success is true.
 */
package com.jalnerel.mobilecare.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppLiftData {
    
    public boolean success;
    
    public List<AppLiftInfo> data;
    
    public static final String KEY_STATUS = "status";
    
    public static final String KEY_ADS = "ads";
    
    public static final String KEY_ADS_TYPE = "type";
    
    public static final String KEY_ADS_TITLE = "title";
    
    public static final String KEY_ADS_DESCRIPTION = "description";
    
    public static final String KEY_ADS_ICON_URL = "icon_url";
    
    public static final String KEY_ADS_CLICK_URL = "click_url";
    
    public static final String KEY_ADS_APP_DETAILS = "app_details";
    
    public static final String KEY_ADS_APP_DETAILS_STORE_RATING = "store_rating";
    
    public static final String KEY_ADS_APP_DETAILS_DEVELOPER = "developer";
    
    public AppLiftData() {
        
    }
    
    public static class AppLiftInfo {
        
        public String type;
        
        public String title;
        
        public String description;
        
        public String icon_url;
        
        public String click_url;
        
        public double store_rating;
        
        public String developer;
        
    }
    
    public static AppLiftData parseJson(String jsonStr) throws Exception {
        AppLiftData ald = new AppLiftData();
        ald.success = false;
        JSONObject json = new JSONObject(jsonStr);
        // getString throws when "status" is missing, so such a response fails the whole call; the
        // match ignores case, e.g. "OK" passes.
        String status = json.getString(KEY_STATUS);
        if (!"ok".equalsIgnoreCase(status)) {
            return ald;
        }
        
        JSONArray ads = json.getJSONArray(KEY_ADS);
        // An empty "ads" array leaves success false and data null.
        if (ads != null && ads.length() > 0) {
            ald.data = new ArrayList<AppLiftData.AppLiftInfo>();
            int len = ads.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = ads.getJSONObject(i);
                if (jo != null) {
                    AppLiftInfo info = new AppLiftInfo();
                    info.type = jo.optString(KEY_ADS_TYPE);
                    // title, click_url and app_details are read with get methods, so an ad lacking
                    // any of them throws and stops parsing of all ads.
                    info.title = jo.getString(KEY_ADS_TITLE);
                    info.description = jo.optString(KEY_ADS_DESCRIPTION);
                    info.icon_url = jo.optString(KEY_ADS_ICON_URL);
                    info.click_url = jo.getString(KEY_ADS_CLICK_URL);
                    
                    JSONObject details = jo.getJSONObject(KEY_ADS_APP_DETAILS);
                    if (details != null) {
                        info.store_rating = details.optDouble(KEY_ADS_APP_DETAILS_STORE_RATING);
                        info.developer = details.optString(KEY_ADS_APP_DETAILS_DEVELOPER);
                    }
                    
                    // An ad with an empty title or click URL is skipped but does not stop success
                    // being set.
                    if (!TextUtils.isEmpty(info.title)
                            && !TextUtils.isEmpty(info.click_url)) {
                        ald.data.add(info);
                    }
                }
            }
            ald.success = true;
        }
        return ald;
    }

}
