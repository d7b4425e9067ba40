package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The FAQ screen loads the FAQ server's page in the app's language and version behind the loading
 * overlay, which goes once the page is in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FaqTest {

    @Test
    public void loadsTheServersPageAndHidesTheOverlayWhenItIsIn() {
        FAQActivity screen = Robolectric.buildActivity(FAQActivity.class).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.faq_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(UrlConfig.getFaqUrl() + "?lan=" + AppContext.getLanguage() + "&version=" + AppContext.getVersionName(), url);
        View overlay = screen.findViewById(R.id.dialog_background);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /** A link in the page that no installed app can open leaves the FAQ screen as it is. */
    @Test
    public void aLinkNoAppOpensLeavesTheScreenOpen() {
        FAQActivity screen = Robolectric.buildActivity(FAQActivity.class).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.faq_webview);
        shadowOf(screen.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.none"));
        assertFalse(screen.isFinishing());
    }
}
