/*
 * Eager singleton over the "sz_config" file, holding the URL and phishing protection switches plus
 * a combined browser-protect flag that follows them. Each switch setter calls
 * refreshProtectionState, which sets the combined flag to the OR of the two and posts an enabled
 * or disabled action on EventBus only when the value changes. getThreatCount counts unprotected
 * features by reading this class and several other preference classes.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.message.EventBus;

public class SecurityZonePrefs extends BasePrefs {
   private static SecurityZonePrefs instance = new SecurityZonePrefs();
   private final String maliciousUrlCountKey = "browser_Malicious_Url_Protect_Number";
   private final String antiPhishingNeedUpdateKey = "anti_phishing_db_need_update";
   private final String antiPhishingManualUpdateKey = "anti_phishing_manual_update";
   private final String firstEntrySecurityZoneKey = "first_entery_security_zone";

   private SecurityZonePrefs() {
      super("sz_config");
   }

   public static SecurityZonePrefs getInstance() {
      return instance;
   }

   public boolean isProtectionOn() {
      // Key taken from a string resource; an unset value reads as true.
      return this.prefs.getBoolean(this.appContext.getString(R.string.pref_browser_protect), true);
   }

   public void refreshProtectionState() {
      boolean isAnyProtectionOn = isUrlProtectEnabled() || isPhishingProtectEnabled();
      // Writing and posting happen only on a change: with URL protection off and phishing on, the
      // OR is true, and if true is already stored, nothing is sent.
      if (this.isProtectionOn() != isAnyProtectionOn) {
         this.putBoolean2(this.appContext.getString(R.string.pref_browser_protect), isAnyProtectionOn);
         if (isAnyProtectionOn) {
            EventBus.getInstance().sendAction(EventBus.browserProtectEnabledAction);
         } else {
            EventBus.getInstance().sendAction(EventBus.browserProtectDisabledAction);
         }
      }
   }

   public boolean isUrlProtectEnabled() {
      // Defaults to true when unset, while phishing protection goes through getBoolean.
      return this.prefs.getBoolean(this.appContext.getString(R.string.pref_url_protect), true);
   }

   public void setUrlProtect(boolean enabled) {
      this.putBoolean2(this.appContext.getString(R.string.pref_url_protect), enabled);
      this.refreshProtectionState();
   }

   public boolean isPhishingProtectEnabled() {
      return this.getBoolean(this.appContext.getString(R.string.pref_phishing_protect));
   }

   public void setPhishingProtect(boolean enabled) {
      this.putBoolean2(this.appContext.getString(R.string.pref_phishing_protect), enabled);
      this.refreshProtectionState();
   }

   public void setBrowserNotifyEnabled(boolean enabled) {
      this.putBoolean2(this.appContext.getString(R.string.pref_browser_notify), enabled);
   }

   public boolean isFirstEntry() {
      return this.prefs.getBoolean("first_entery_security_zone", true);
   }

   public void setFirstEntry(boolean entry) {
      this.putBoolean2("first_entery_security_zone", entry);
   }

   public int getMaliciousUrlCount() {
      return this.getInt("browser_Malicious_Url_Protect_Number");
   }

   public void setMaliciousUrlCount(int count) {
      this.putInt2("browser_Malicious_Url_Protect_Number", count);
   }

   public void resetProtectionDefaults() {
      // URL protection is enabled first, so when phishing is turned off next the OR stays true and
      // no disabled action is posted.
      this.setUrlProtect(true);
      this.setPhishingProtect(false);
      this.setBrowserNotifyEnabled(true);
      this.setAntiPhishingManualUpdate(false);
      this.setAntiPhishingNeedUpdate(true);
   }

   public void setAntiPhishingManualUpdate(boolean manualUpdate) {
      this.putBoolean2("anti_phishing_manual_update", manualUpdate);
   }

   public void setAntiPhishingNeedUpdate(boolean needUpdate) {
      this.putBoolean2("anti_phishing_db_need_update", needUpdate);
   }

   public int getThreatCount() {
      // Adds one for each of six checks: an AVL scan needed, payment guard off, phishing off, URL
      // protection off, anti-theft not open, and the Wi-Fi check not done. The result runs from 0
      // to 6. If only phishing is off, the count is 1.
      int unprotectedCount = 0;
      if (AvlPrefs.getInstance().isScanNeeded()) {
         unprotectedCount++;
      }
      if (!PaymentGuardConfig.getInstance().isPaymentGuardEnabled()) {
         unprotectedCount++;
      }
      if (!this.isPhishingProtectEnabled()) {
         unprotectedCount++;
      }

      if (!this.isUrlProtectEnabled()) {
         unprotectedCount++;
      }

      // New preference objects are created on every call, and only their isOpen and
      // isWifiOpenChecked values are read.
      if (!new AntiTheftPrefs().isOpen()) {
         unprotectedCount++;
      }

      if (!new WifiSecurityDelayPrefs().isWifiOpenChecked()) {
         unprotectedCount++;
      } 
      return unprotectedCount;
   }

}
