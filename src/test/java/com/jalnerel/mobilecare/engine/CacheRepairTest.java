package com.jalnerel.mobilecare.engine;

import static org.junit.Assert.assertTrue;

import android.content.pm.IPackageDataObserver;

import com.jalnerel.mobilecare.model.ScanItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The cache clean's repair (CacheRepair), which asks the system to free the caches and reports
 * whether it did.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = CacheRepairTest.FreesLater.class)
public class CacheRepairTest {

    /** The system answers a free-storage request on a thread of its own, a little later. */
    @Implements(className = "android.app.ApplicationPackageManager")
    public static class FreesLater extends ShadowApplicationPackageManager {
        @Override
        @Implementation
        protected void freeStorageAndNotify(long size, final IPackageDataObserver observer) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(200);
                        observer.onRemoveCompleted(null, true);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }.start();
        }
    }

    @Test
    public void theFirstRunReportsTheCachesFreed() {
        CacheRepair repair = new CacheRepair();
        repair.init();
        ScanItem item = new ScanItem();
        item.setNeedRepair(true);

        assertTrue(repair.start(item));
    }
}
