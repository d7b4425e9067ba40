package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.service.MobileCareService;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The main hub the persistent notification opens: each home tile and each toolbox tile opens its
 * feature's screen, and so does each item of its side menu; the main screen's drawer does the same
 * for its items.
 */
@RunWith(RobolectricTestRunner.class)
public class MainHubTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String opened() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("something opens", next);
        return next.getComponent() != null ? next.getComponent().getShortClassName() : next.getDataString();
    }

    /** The grid cell (tagged with its index) whose label reads the given text. */
    static View tile(View view, String label) {
        if (view.getTag() instanceof Integer) {
            TextView text = (TextView) view.findViewById(R.id.textview_lable);
            return text != null && label.contentEquals(text.getText()) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tile(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String tapTile(NewMainActivity hub, int label) {
        View tile = tile(hub.getWindow().getDecorView(), hub.getString(label));
        assertNotNull(hub.getString(label), tile);
        tile.performClick();
        return opened();
    }

    private String tapView(NewMainActivity hub, int id) {
        hub.findViewById(id).performClick();
        return opened();
    }

    @Test
    public void everyTileToolboxTileAndMenuItemOpensItsScreen() throws Exception {
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildService(MobileCareService.class).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(R.drawable.ic_power_system);
        Intent fromNotification = shadowOf(notification.contentIntent).getSavedIntent();
        NewMainActivity hub = Robolectric.buildActivity(NewMainActivity.class, fromNotification).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(".activity.AntivirusActivity", tapTile(hub, R.string.anti_virus));
        assertEquals(".activity.PrivacyMainActivity", tapTile(hub, R.string.privacy));
        assertEquals(".activity.SecurityZoneActivity", tapTile(hub, R.string.security_zone_str));
        assertEquals(".activity.AppManagerActivity", tapTile(hub, R.string.app_manager));
        assertEquals(".activity.AppRecommendActivity", tapTile(hub, R.string.hot_deals));
        assertEquals(".activity.GameBoosterActivity", tapTile(hub, R.string.game_booster));

        hub.findViewById(R.id.tool_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(".activity.TaskKillerActivity", tapTile(hub, R.string.task_killer));
        assertEquals(".activity.PrivacyAdvisorActivity", tapTile(hub, R.string.privacy_advisor));
        assertEquals(".activity.AntiHarassActivity", tapTile(hub, R.string.anti_spam_str));
        assertEquals(".activity.BatteryMainActivity", tapTile(hub, R.string.battery));
        assertEquals(".activity.AntiTheftActivity", tapTile(hub, R.string.phone_protect));
        assertEquals(".activity.ContactsManagerActivity", tapTile(hub, R.string.cloud_backup));
        hub.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // The side menu (opened by the top bar's first item) leads to its screens.
        assertEquals(".preference.MobileCarePreferenceActivity", tapView(hub, R.id.menu_settings));
        assertEquals(".activity.UpgradeActivity", tapView(hub, R.id.menu_check_update));
        assertEquals("market://details?id=" + app.getPackageName(), tapView(hub, R.id.menu_rate_us));
        assertEquals(".activity.FAQActivity", tapView(hub, R.id.menu_faqs));
        assertEquals(".activity.AboutActivity", tapView(hub, R.id.menu_about));
        assertEquals(".activity.AccountManagerActivity", tapView(hub, R.id.layout_account));
    }

    @Test
    public void theMainScreensDrawerItemsOpenTheirScreens() throws Exception {
        StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The drawer that the title bar's menu icon opens.
        ExpandableListView items = (ExpandableListView) main.findViewById(R.id.menu_list_view);
        String[] expected = {".activity.AccountManagerActivity", ".activity.AppManagerActivity",
                ".activity.BatteryMainActivity", ".activity.AntiHarassActivity", ".activity.PrivacyLockerActivity",
                ".activity.PrivacyAdvisorActivity", null, ".preference.MobileCarePreferenceActivity",
                "market://details?id=" + app.getPackageName(), ".activity.UpgradeActivity",
                ".activity.FeedbackActivity", ".activity.FAQActivity", ".activity.AboutActivity"};
        assertEquals(expected.length, items.getExpandableListAdapter().getGroupCount());
        for (int i = 0; i < expected.length; i++) {
            items.performItemClick(null, i, i);
            if (expected[i] == null) {
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("the divider opens nothing", null, shadowOf(app).getNextStartedActivity());
            } else {
                assertEquals(expected[i], opened());
            }
        }
    }
}
