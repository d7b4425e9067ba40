package com.jalnerel.mobilecare.storage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The payment guard database shipped as R.raw.paymentguard: decrypted on first use and read, also
 * by a query made at once, while the first build still runs.
 */
@RunWith(RobolectricTestRunner.class)
// The store needs no part of the app beyond an Application.
@Config(application = android.app.Application.class)
public class PaymentGuardDaoTest {

    @Test
    public void shippedDatabaseOpensAndAnswersLookups() {
        PaymentGuardDao dao = PaymentGuardDao.getInstance();

        java.util.ArrayList<AppSignInfo> apps = dao.queryAllApps();
        assertNotNull(apps);
        assertTrue(apps.isEmpty());
        assertNull(dao.queryAppByPackage("com.example.bank"));
    }
}
