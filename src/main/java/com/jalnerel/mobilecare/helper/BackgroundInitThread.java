/*
 * Fetches the purchase configuration on its own thread, then sends empty message 10 to the owner's
 * handler.
 */
package com.jalnerel.mobilecare.helper;

class BackgroundInitThread extends Thread {
    final AccountChecker owner;

    BackgroundInitThread(AccountChecker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PurchaseConfigManager.getInstance().fetchPurchaseConfig();
        this.owner.handler.sendEmptyMessage(10);
    }
}
