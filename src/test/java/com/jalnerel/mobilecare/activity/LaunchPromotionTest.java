package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.NewProductManager;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.service.MobileCareService;
import com.jalnerel.mobilecare.storage.NewProductConfig;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * On Wi-Fi the update check fetches the new products; when an app that the launch promotion
 * targets comes to the top, the launch promotion opens with the product, and its install button
 * opens the product's store page. An app that is no target opens nothing, and the promotion
 * shows once a week at most.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchPromotionTest {

    @Test
    public void aTargetAppOnTopOpensTheLaunchPromotion() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildService(MobileCareService.class).create();

        EventBus.getInstance().sendAction(EventBus.networkStateChangedAction);
        UpgradeTest.idleUntil(() -> NewProductManager.loadProductList() != null);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the update check may have opened
        }

        EventBus.getInstance().sendActionWithStringExtra(EventBus.actionAppChangeToTopAction, "param1", "org.example.notes");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        EventBus.getInstance().sendActionWithStringExtra(EventBus.actionAppChangeToTopAction, "param1", "org.example.camera");
        Intent[] opened = new Intent[1];
        UpgradeTest.idleUntil(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(opened[0]);
        assertEquals(AppLaunchADActivity.class.getName(), opened[0].getComponent().getClassName());

        AppLaunchADActivity ad = Robolectric.buildActivity(AppLaunchADActivity.class, opened[0]).setup().get();
        assertEquals("Photo Vault", ((TextView) ad.findViewById(R.id.pageContent1)).getText().toString());
        ad.findViewById(R.id.btn_secondary).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=org.example.vault", store.getDataString());

        // Shown once a week at most.
        EventBus.getInstance().sendActionWithStringExtra(EventBus.actionAppChangeToTopAction, "param1", "org.example.camera");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aProductWithOneButtonClosesTheLaunchPromotion() {
        NewProductConfig.getInstance().saveConfig("{\"applist\":[{\"visibility\":1,\"show_license\":\"\","
                + "\"version\":{\"show_type\":0,\"content\":\"\"},\"country\":{\"show_type\":0,\"content\":\"\"},"
                + "\"position\":\"3\",\"target\":[\"org.example.camera\"],\"title\":\"Photo Vault\",\"btn\":\"Get it\","
                + "\"name\":\"Photo Vault\",\"pkg\":\"org.example.vault\",\"desc\":\"d\",\"icon\":\"\","
                + "\"url\":\"market://details?id=org.example.vault\"}]}");

        AppLaunchADActivity ad = Robolectric.buildActivity(AppLaunchADActivity.class).setup().get();
        assertTrue(ad.isFinishing());
        // The screen records its show time even when it closes at once; the other case needs none.
        NewProductConfig.getInstance().setLaunchAppShowTime(0L);
        NewProductConfig.getInstance().saveConfig("{\"applist\":[]}");
    }
}
