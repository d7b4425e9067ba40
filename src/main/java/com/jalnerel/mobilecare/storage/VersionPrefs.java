/*
 * Eager singleton storing the app's current, previous and custom version codes. initVersions
 * writes all three through one editor and one commit. getCustomVersion moves a legacy string
 * "version" key into the integer custom_version the first time it finds one.
 */
package com.jalnerel.mobilecare.storage;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalnerel.mobilecare.util.AppEnv;

public class VersionPrefs extends BasePrefs {
   private static final VersionPrefs instance = new VersionPrefs();
   private final String amcVersionCodeKey = "amc_version_code";
   private final String amcOldVersionCodeKey = "amc_old_version_code";
   private final String customVersionKey = "custom_version";

   private VersionPrefs() {
   }

   public static VersionPrefs getInstance() {
      return instance;
   }

   public void initVersions() {
      SharedPreferences.Editor editor = this.edit();
      this.putValue(editor,"amc_version_code", AppEnv.getVersionCode());
      this.putValue(editor,"amc_old_version_code", 0);
      // Holds current from AppEnv, old set to 0 and custom set to 15, all committed together on
      // the next line.
      this.putValue(editor,"custom_version", 15);
      editor.commit();
   }

   public int getVersionCode() {
      return getInt(amcVersionCodeKey);
   }

   public void setVersionCode(int value) {
      putInt2(amcVersionCodeKey, value);
   }

   public int getOldVersionCode() {
      return getInt(amcOldVersionCodeKey);
   }

   public void setOldVersionCode(int oldVersionCode) {
      putInt2(amcOldVersionCodeKey, oldVersionCode);
   }

   public int getCustomVersion() {
      int customVersion = this.prefs.getInt("custom_version", 0);
      // Migration runs only while custom_version is 0 and the legacy key exists. The integer
      // before the first dot is taken, so "3.2.1" gives 3, and a non-numeric start leaves 0. The
      // legacy key is then removed and the result stored, so the migration is not attempted again.
      if (customVersion == 0 && this.prefs.contains("version")) {
         String version = this.prefs.getString("version", null);
         if (!TextUtils.isEmpty(version)) {
            String[] parts = version.split("\\.");
            try {
               customVersion = Integer.parseInt(parts[0]);
            } catch (NumberFormatException e) {
               e.printStackTrace();
            }
         }

         this.prefs.edit().remove("version").commit();
         this.putInt2("custom_version", customVersion);
      }

      return customVersion;
   }

   public void setCustomVersion(int customVersion) {
      this.putInt2("custom_version", customVersion);
   }

}
