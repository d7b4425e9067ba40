package com.bd.android.connect.subscriptions;

/**
 * The account's subscription state: updated when the server pushes a change, with the push's hash.
 */
public class SubscriptionManager {
    private static final SubscriptionManager instance = new SubscriptionManager();

    private boolean changed;
    private String lastPushHash;

    public static SubscriptionManager getInstance() {
        return instance;
    }

    public synchronized void update(boolean changed, Runnable done, String pushHash) {
        this.changed = changed;
        this.lastPushHash = pushHash;
        if (done != null) {
            done.run();
        }
    }
}
