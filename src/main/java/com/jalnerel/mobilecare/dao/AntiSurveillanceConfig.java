/*
 * Saves a list of ScanItem objects as one delimited string under a key in the "anti_survei_config"
 * store, and rebuilds the list from it. write turns each item into "identifier,true;" or
 * "identifier,false;", and read splits that string back apart. For the "security_audit" key the
 * identifier is the enum type; for any other key it is the package name, resolved again through
 * ScanItem.instance. The long and string accessor overrides pass straight through to IConfig.
 */
package com.jalnerel.mobilecare.dao;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;
import java.util.List;

public class AntiSurveillanceConfig extends IConfig {

    protected static final String CONFIG_NAME = "anti_survei_config";
    public static final String LAST_SCAN_TIME = "last_scan_time";

    public AntiSurveillanceConfig() {
        super(CONFIG_NAME);
    }

    @Override
    public long getLong(String key) {
        return super.getLong(key);
    }

    @Override
    public void setLong(String key, long value) {
        super.setLong(key, value);
    }

    @Override
    protected String getString(String key) {
        return super.getString(key);
    }

    @Override
    protected void setString(String key, String value) {
        super.setString(key, value);
    }

    public void write(String key, List<ScanItem> scanitems){

        StringBuffer sb = new StringBuffer();
        // The key decides which field is stored, so read must be called with the same key to parse
        // the identifier correctly.
        if("security_audit".equals(key)){
            for (ScanItem scanItem : scanitems) {
                sb.append(scanItem.getEnumType()).append(",").append(scanItem.needRepair() ? "true" : "false").append(";");
            }
        }else{
            for (ScanItem scanItem : scanitems) {
                sb.append(scanItem.getPackageName()).append(",").append(scanItem.needRepair() ? "true" : "false").append(";");
            }
        }

        setString(key, sb.toString());
    }

    public ArrayList<ScanItem> read(String key, boolean onlyRepair){

        ArrayList<ScanItem> scanitems = new ArrayList<ScanItem>();
        String localStr = getString(key);

        // An empty stored string means nothing was saved, and the method returns an empty list.
        if(!localStr.equals("")){

            // The trailing ";" that write leaves adds no empty element, because String.split drops
            // trailing empty strings.
            String[] apps = localStr.split(";");
            for (String str : apps) {
                String[] tmp = str.split(",");
                ScanItem scanItem = new ScanItem();
                if("security_audit".equals(key)){
                    scanItem.setEnumType(tmp[0]);
                }else{
                    scanItem = ScanItem.instance(tmp[0]);
                    // Package entries whose resolved item has no app info are skipped entirely,
                    // whatever their repair flag says.
                    if(scanItem.getAppInfo() == null){
                        continue;
                    }
                }
                // When onlyRepair is true, entries flagged "false" are dropped. For example,
                // "a,true;b,false;" yields only a with onlyRepair, and both a and b without it.
                if(!onlyRepair || !tmp[1].equals("false")){
                    if (tmp[1].equals("true")) {
                        scanItem.setNeedRepair(true);
                    }
                    else {
                        scanItem.setNeedRepair(false);
                    }
                    scanitems.add(scanItem);

                }
            }

        }

        return scanitems;

    }
}
