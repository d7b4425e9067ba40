/*
 * Thread that deletes every row from the WeeklyReportLogger's store. saveInBackground starts it so
 * the deletion does not block the caller.
 */
package com.jalnerel.mobilecare.helper;

class ReportSaveThread extends Thread {
    final WeeklyReportLogger owner;

    ReportSaveThread(WeeklyReportLogger owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dao.deleteAll();
    }
}
