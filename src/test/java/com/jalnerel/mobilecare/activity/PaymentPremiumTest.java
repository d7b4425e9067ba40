package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.account.ui.PaymentPremium2Activity;
import com.jalnerel.mobilecare.account.ui.PaymentSelectActivity;
import com.jalnerel.mobilecare.helper.TrialInfoManager;
import com.jalnerel.mobilecare.stubserver.StubServer;
import com.jalnerel.mobilecare.storage.AccountPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The premium screen: the buy button of a free account starts the purchase, which stops at the
 * store (this device has no Google Play services): the user is told purchases are unavailable and
 * the account stays free. No free trial is offered: the server refuses the trial switch. The other
 * version's plan screens end unpaid too: the Play Billing client finds no store, and the billing
 * helper's failed setup sends a plan's buyer to the licence-code purchase page.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentPremiumTest {

    @Test
    public void purchaseEndsUnpaid() {
        AccountPreferences.getInstance().setAccountType(0);
        PaymentPremiumActivity screen = Robolectric.buildActivity(PaymentPremiumActivity.class).setup().get();

        AccountManagerTest.tap(screen.findViewById(R.id.btn_pro));

        assertEquals(screen.getString(R.string.alert_purchase_restore_str), ShadowToast.getTextOfLatestToast());
        assertFalse(AccountPreferences.getInstance().isTypeOne());
    }

    @Test
    public void trialIsNotOffered() {
        StubServer.start();
        TrialInfoManager.getInstance().fetchTrialInfo();
        PaymentPremiumActivity screen = Robolectric.buildActivity(PaymentPremiumActivity.class).setup().get();

        assertEquals(View.GONE, screen.findViewById(R.id.left_button).getVisibility());
    }

    @Test
    public void planPurchaseWithoutStoreEndsUnpaid() {
        AccountPreferences.getInstance().setAccountType(0);
        PaymentSelectActivity screen = Robolectric.buildActivity(PaymentSelectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AccountManagerTest.tap(screen.findViewById(R.id.v5));

        assertEquals(screen.getString(R.string.G0), ShadowToast.getTextOfLatestToast());
        assertFalse(AccountPreferences.getInstance().isTypeOne());
    }

    @Test
    public void planPurchaseWithoutBillingOpensCodePage() {
        AccountPreferences.getInstance().setAccountType(0);
        PaymentPremium2Activity screen = Robolectric.buildActivity(PaymentPremium2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AccountManagerTest.tap(screen.findViewById(R.id.btn_buy_now));

        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getString(R.string.amc_code_purchase_page), page.getDataString());
        assertFalse(AccountPreferences.getInstance().isTypeOne());
    }
}
