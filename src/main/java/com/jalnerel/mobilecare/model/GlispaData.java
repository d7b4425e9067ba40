/*
 * Plain data holder with public fields: an id, a rid and a list of GlispaInfo entries, each
 * holding text, link and app fields plus a double rating.
 */
package com.jalnerel.mobilecare.model;

import java.util.ArrayList;

public class GlispaData {
    public String id;
    public String rid;
    public ArrayList<GlispaInfo> ads;

    public class GlispaInfo {
        public String id;
        public String impid;
        public String cat;
        public String adm;
        public String curl;
        public String appid;
        public String cid;
        public String appname;
        public String appicon;
        public String desc;
        public double rat;
    }
}
