package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.customview.FreeRockBannerView;
import com.jalnerel.mobilecare.helper.BannerHelper;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;


/**
 * The home screen's hot deals: the app list comes from the promotion server, split into the tabs
 * by category, and a row opens its app's store page. The banner above the tabs shows the entries
 * bundled in assets/banner until the server's banner list (recommand_banner_url) is in; an entry
 * opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class HotDealsTest {

    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theServersAppsAreListedAndARowOpensItsStorePage() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The main hub's hot deals tile (BaseMainFragment) opens the screen on its newest tab.
        NewMainActivity hub = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        View tile = find(hub.getWindow().getDecorView(), hub.getString(com.jalnerel.mobilecare.R.string.hot_deals));
        assertTrue("the hub shows the hot deals tile", tile != null);
        while (!tile.isClickable()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AppRecommendActivity.class.getName(), opened.getComponent().getClassName());

        // Offline, the banner shows the three bundled entries.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AppRecommendActivity offline = Robolectric.buildActivity(AppRecommendActivity.class, opened).setup().get();
        assertEquals("market://details?id=org.example.photos", tapBanner(offline, 3));
        // Its load ends (the server can't be asked) before the network comes back.
        for (Thread load : Thread.getAllStackTraces().keySet()) {
            if (load.getClass().getEnclosingClass() == BannerHelper.class) {
                load.join();
            }
        }
        shadowOf(cm).setActiveNetworkInfo(network);

        final AppRecommendActivity screen = Robolectric.buildActivity(AppRecommendActivity.class, opened).setup().get();
        final View root = screen.getWindow().getDecorView();
        UpgradeTest.idleUntil(() -> find(root, "Notes") != null);
        TextView notes = find(root, "Notes");
        assertTrue("the newest tab lists the server's app", notes != null);

        View row = notes;
        ViewParent parent = row.getParent();
        while (!(parent instanceof ListView)) {
            row = (View) parent;
            parent = row.getParent();
        }
        ListView list = (ListView) parent;
        assertEquals("the game and the other app go to their own tabs", 1, list.getAdapter().getCount());
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=org.example.notes", store.getDataString());

        // Online, the server's two banner entries replace the bundled ones.
        assertEquals("market://details?id=org.example.camera", tapBanner(screen, 2));
    }

    /** Auto play turned off without dropping the pending move: after that move the banner stays. */
    @Test
    public void theBannerStopsWhenAutoPlayIsTurnedOff() throws Exception {
        StubServer.start();
        AppRecommendActivity screen = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
        FreeRockBannerView banner = screen.findViewById(com.jalnerel.mobilecare.R.id.banner_view);
        AdapterView<?> pager = (AdapterView<?>) banner.getChildAt(0);
        // the server's banner and app list are in
        UpgradeTest.idleUntil(() -> pager.getCount() == 2
                && find(screen.getWindow().getDecorView(), "Notes") != null);
        banner.setAutoPlayMode(false, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        int shown = pager.getSelectedItemPosition();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("no further slide", shown, pager.getSelectedItemPosition());
        }
    }

    /** Waits until the banner holds that many entries, taps the first and answers the page it opened. */
    private static String tapBanner(AppRecommendActivity screen, int entries) throws Exception {
        View banner = screen.findViewById(com.jalnerel.mobilecare.R.id.banner_view);
        AdapterView<?> pager = (AdapterView<?>) ((ViewGroup) banner).getChildAt(0);
        UpgradeTest.idleUntil(() -> pager.getCount() == entries);
        assertEquals(entries, pager.getCount());
        assertTrue("the banner shows", banner.isShown());
        pager.performItemClick(pager.getAdapter().getView(0, null, pager), 0, 0);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }
}
