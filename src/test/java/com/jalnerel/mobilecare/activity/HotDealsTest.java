package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The home screen's hot deals: the app list comes from the promotion server, split into the tabs
 * by category, and a row opens its app's store page.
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
    }
}
