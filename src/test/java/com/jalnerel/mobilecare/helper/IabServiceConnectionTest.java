package com.jalnerel.mobilecare.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.jalnerel.mobilecare.framework.util.IabHelper;
import com.jalnerel.mobilecare.service.IABService;
import com.jalnerel.mobilecare.util.IabResult;
import com.jalnerel.mobilecare.util.Inventory;
import com.jalnerel.mobilecare.util.InventoryCallback;
import com.jalnerel.mobilecare.util.Purchase;
import com.jalnerel.mobilecare.util.PurchaseCallback;
import com.jalnerel.mobilecare.util.SetupFinishedListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The premium purchase as the app runs it: the connection binds the billing service, sets it up,
 * reads the inventory and starts the subscription purchase; the answers come back through the
 * service's binder callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IabServiceConnectionTest {

    static class Buyer implements SetupFinishedListener, InventoryCallback, PurchaseCallback {
        IabResult setup, query, purchaseResult;
        Inventory inventory;
        Purchase purchase;

        public void onSetupFinished(IabResult result) { setup = result; }
        public void onInventoryFinished(IabResult result, Inventory inv) { query = result; inventory = inv; }
        public void onBundleReceived(Bundle bundle) { }
        public void onPurchaseFinished(IabResult result, Purchase p) { purchaseResult = result; purchase = p; }
    }

    private IabServiceConnection connect(Buyer buyer) {
        Application app = RuntimeEnvironment.getApplication();
        IABService service = Robolectric.buildService(IABService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IABService.class),
                service.onBind(new Intent()));
        IabServiceConnection connection = new IabServiceConnection();
        connection.setSetupListener(buyer);
        shadowOf(Looper.getMainLooper()).idle();
        return connection;
    }

    @After
    public void forgetTestPurchase() {
        IabHelper.setTestPurchase(null, null);
    }

    @Test
    public void purchaseEndsUnpaidAndTheInventoryHoldsNoPurchase() {
        Buyer buyer = new Buyer();
        IabServiceConnection connection = connect(buyer);
        assertTrue(buyer.setup.isSuccess());

        connection.queryInventory(buyer);
        assertTrue(buyer.query.isSuccess());
        assertFalse(buyer.inventory.hasPurchase("amc1_1"));

        connection.launchSubscriptionFlow2("amc1_1", 10001, buyer);
        assertTrue(buyer.purchaseResult.isFailure());
        assertNull(buyer.purchase);
        connection.dispose();
    }

    @Test
    public void purchaseSetByTheTestComesBackInTheInventoryAndThePurchaseFlow() {
        IabHelper.setTestPurchase("amc1_1", new Purchase("order-1", "com.jalnerel.mobilecare", 0, "token-1"));
        Buyer buyer = new Buyer();
        IabServiceConnection connection = connect(buyer);

        connection.queryInventory(buyer);
        assertEquals("token-1", buyer.inventory.getPurchase("amc1_1").getToken());

        connection.launchSubscriptionFlow2("amc1_1", 10001, buyer);
        assertTrue(buyer.purchaseResult.isSuccess());
        assertEquals("order-1", buyer.purchase.getOrderId());
    }

    @Test
    public void callsBeforeTheServiceConnectsFailWithoutAnInventory() {
        Buyer buyer = new Buyer();
        new IabServiceConnection().queryInventory(buyer);
        assertTrue(buyer.query.isFailure());
        assertNull(buyer.inventory);
    }
}
