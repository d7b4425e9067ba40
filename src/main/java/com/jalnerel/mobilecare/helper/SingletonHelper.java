/*
 * Provides one lazily created, shared ScanController subclass; getInstance uses double-checked
 * locking on a private lock object.
 */
package com.jalnerel.mobilecare.helper;

public class SingletonHelper extends ScanController{
    private static SingletonHelper mSingletonHelper;
    private static final Object LOCK = new Object();

    public static SingletonHelper getInstance() {
        if (mSingletonHelper == null) {
            synchronized (LOCK) {
                if (mSingletonHelper == null) {
                    mSingletonHelper = new SingletonHelper();
                }
            }
        }
        return mSingletonHelper;
    }
}
