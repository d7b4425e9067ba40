/*
 * Plain data holder for an app list configuration: a type, a version and a list of app entries
 * with label, category, numeric range, star level and links.
 */
package com.jalnerel.mobilecare.model;

import java.util.ArrayList;

public class ApplistConfigInfo {
    public String type;
    public String version;
    public ArrayList<ConfigAppInfo> app_list;
    
    public class ConfigAppInfo{
        public String label;
        public String category;
        public long range_start;
        public long range_end;
        public String local;
        public int star_level;
        public String icon_url;
        public String url;
        public String description;
    }
}
