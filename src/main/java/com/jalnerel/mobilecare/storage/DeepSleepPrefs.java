/*
 * Deep-sleep flags kept in the "task_config" preference file: a first-start mark, a
 * service-running flag and a home-key receiver switch.
 */
package com.jalnerel.mobilecare.storage;

public class DeepSleepPrefs extends BasePrefs {
   private final String firstStartKey = "task_deep_Sleep_Is_first_start";
   private final String runServerKey = "task_deep_Sleep_Is_run_server";
   private final String homeKeyReceiverKey = "task_deep_Sleep_Is_homeKey_reciever";

   public DeepSleepPrefs() {
      super("task_config");
   }

   public boolean isFirstStart() {
      // The first-start flag is stored inverted, so setFirstStart(true) writes false and
      // isFirstStart then returns true.
      return !this.getBoolean("task_deep_Sleep_Is_first_start");
   }

   public void setFirstStart(boolean start) {
      this.putBoolean2("task_deep_Sleep_Is_first_start", !start);
   }

   public boolean isRunServer() {
      return this.getBoolean("task_deep_Sleep_Is_run_server");
   }

   public void setRunServer(boolean running) {
      this.putBoolean2("task_deep_Sleep_Is_run_server", running);
   }

   public void setHomeKeyReceiverEnabled(boolean enabled) {
      this.putBoolean2("task_deep_Sleep_Is_homeKey_reciever", enabled);
   }

}
