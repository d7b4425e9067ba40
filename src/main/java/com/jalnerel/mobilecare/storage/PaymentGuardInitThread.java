/*
 * Builds PaymentGuardDao's working database off the calling thread. The run method calls
 * initDatabase, logs any exception, and returns in finally the one semaphore permit the DAO took
 * before starting the thread. Queries that were blocked then continue, and if initialization
 * failed they find no working file and rebuild it themselves.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.util.Logger;

class PaymentGuardInitThread extends Thread {
    final PaymentGuardDao owner;
    PaymentGuardInitThread(PaymentGuardDao owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.log("PaymentGuardDao init 79");
            // The DAO took the lock for this thread before starting it.
            owner.initDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            owner.writeLog(Logger.stackTraceToString(e));
        } finally {
            // Runs even when initDatabase throws, so waiting readers are never blocked forever.
            owner.lock.release();
        }
    }
}
