package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.PaymentIntentHelper;
import com.jalnerel.mobilecare.helper.PaymentJS;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The payment page: the app downloads it from the server and shows it in its WebView; the page's
 * bridge opens the licence code screen, its purchase stops at the store (none here) and its free
 * trial is refused by the server, so the account stays free.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentPageTest {

    /** A web view as a device has it: a page sees only the objects added before it loads. */
    @Implements(WebView.class)
    public static class FirstLoad extends ShadowWebView {
        static Object bridgeSeen;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            bridgeSeen = getJavascriptInterface("android");
            super.loadUrl(url);
        }
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void downloadedPageOpensTheLicenceScreenAndSellsNothing() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AccountPreferences account = AccountPreferences.getInstance();

        PaymentIntentHelper.getInstance().checkPaymentInfo();
        AccountManagerTest.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentInfoActivity.class.getName(), opened.getComponent().getClassName());

        PaymentInfoActivity screen = Robolectric.buildActivity(PaymentInfoActivity.class, opened).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.web_payment_view);
        File page = new File(app.getFilesDir(), "payment.html");
        assertEquals("file:///" + page, shadowOf(web).getLastLoadedUrl());
        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("android.useLicense()"));
        PaymentJS bridge = (PaymentJS) shadowOf(web).getJavascriptInterface("android");
        assertNotNull(bridge);

        bridge.useLicense();
        assertEquals(LicenseCodeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        bridge.purchase("1", "19.99", "amc1_1", "1", "12");
        assertFalse(account.isTypeOne());
        assertFalse(screen.isFinishing());

        bridge.freeTrial();
        final String failed = app.getString(R.string.free_trial_failed);
        AccountManagerTest.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), failed);
        });
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), failed));
        assertFalse(account.isTypeOne());
        assertFalse(screen.isFinishing());
    }

    @Test
    @Config(shadows = FirstLoad.class)
    public void theFirstLoadOfThePageHasItsBridge() {
        Robolectric.buildActivity(PaymentWebActivity.class).setup();
        assertTrue(FirstLoad.bridgeSeen instanceof PaymentJS);
    }
}
