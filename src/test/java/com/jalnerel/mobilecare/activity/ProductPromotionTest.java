package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.service.MobileCareService;
import com.jalnerel.mobilecare.storage.PromotionPrefs;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen asks for the product promotion config, which the service fetches from the
 * server; the title bar then shows the offers icon the config turns on, and the icon opens the
 * offers page in the app's language.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductPromotionTest {

    @Test
    public void theConfigsOffersIconShowsAndOpensItsPage() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MobileCareService.class).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        View icon = main.findViewById(R.id.right_icon);
        UpgradeTest.idleUntil(() -> !PromotionPrefs.getInstance().getPromotions().isEmpty()
                && icon.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.left_button).getVisibility());

        icon.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.example.org/offers?lan=en", page.getDataString());
    }
}
