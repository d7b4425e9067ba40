package com.jalnerel.mobilecare.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import android.app.Dialog;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.ReadOnlyProvider;
import com.jalnerel.mobilecare.activity.MaliciousUrlWarningActivity;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.storage.BrowserProtectConfig;
import com.jalnerel.mobilecare.storage.UrlInfoManager;
import com.jalnerel.mobilecare.stubserver.StubServer;
import com.jalnerel.mobilecare.helper.BrowserHelper;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Safe browsing: with the app's service running, a URL the system browser adds to its history is
 * checked against the malicious-URL database, and a listed host opens the warning screen; a host
 * only the server's online check lists is blocked with a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeBrowsingTest {

    /** The system browser's history provider of the device: rows _id, title, url, date, bookmark. */
    public static class BrowserHistory extends ReadOnlyProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            rows.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title", "url", "date", "bookmark"});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new Object[] {rows.size() + 1, values.getAsString("title"), values.getAsString("url"),
                    values.getAsLong("date"), 0});
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }
    }

    static MobileCareService service;

    /** Starts the app's service with the system browser installed. */
    static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
        Robolectric.setupContentProvider(BrowserHistory.class, BrowserHelper.BROWSER_URI_SYSTEM.getAuthority());

        service = Robolectric.buildService(MobileCareService.class).create().get();
        // Both browser modules (BrowserMonitorService, BrowserProtector) observe the history.
        for (int i = 0; i < 300 && shadowOf(app.getContentResolver())
                .getContentObservers(BrowserHelper.BROWSER_URI_SYSTEM).size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return app;
    }

    /** The system browser visits url. */
    static Application visit(Application app, String url) {
        ContentValues visit = new ContentValues();
        visit.put("title", "offer");
        visit.put("url", url);
        visit.put("date", System.currentTimeMillis());
        app.getContentResolver().insert(BrowserHelper.BROWSER_URI_SYSTEM, visit);
        return app;
    }

    @Test
    public void visitedMaliciousHostOpensTheWarning() throws Exception {
        Application app = start();

        Intent warning = null;
        for (int i = 0; i < 300 && warning == null; i++) {
            if (i % 25 == 0) {
                // The engine's database loads after the observer is registered: a visit before is not checked.
                visit(app, "http://www.phishing-test.example/login");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && MaliciousUrlWarningActivity.class.getName().equals(next.getComponent().getClassName())) {
                warning = next;
            }
        }
        assertNotNull("warning opened", warning);
        assertEquals("http://www.phishing-test.example/login", warning.getStringExtra("param1"));
        assertEquals(BrowserHelper.BROWSER_TYPE_SYSTEM, warning.getStringExtra("param2"));
    }

    /**
     * A browser that the protected-browser list (assets/BrowserDB) names is guarded once it is
     * installed: when it starts, the app tells that safe browsing protects it.
     */
    @Test
    public void installedBrowserIsProtected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MobileCareService.class).create();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("org.mozilla.firefox", "org.mozilla.firefox.App"));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.mozilla.firefox")));

        String notice = app.getString(R.string.browser_start_notification);
        for (int i = 0; i < 300 && !notice.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            // what the foreground app monitor sends when the browser comes up
            EventBus.getInstance().sendActionWithStringExtra(EventBus.actionAppStartAction, "param1",
                    "org.mozilla.firefox");
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
    }

    /** On Wi-Fi the update check reads the update feed, whose "threaturl" item turns the online check on. */
    static void goOnline(Application app) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 500 && BrowserProtectConfig.getInstance().isCheckFromLocal(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("the feed turned the online check on", BrowserProtectConfig.getInstance().isCheckFromLocal());
    }

    /** Visits url until the malicious site dialog shows; null if it does not. */
    static Dialog blockedVisit(Application app, String url) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (i % 25 == 0) {
                // A visit before the protection has loaded its lists is not checked.
                visit(app, url);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            TextView title = latest == null ? null : latest.findViewById(R.id.title_text);
            if (title != null && app.getString(R.string.malicious_site).equals(title.getText().toString())) {
                return latest;
            }
        }
        return null;
    }

    /**
     * The update check on Wi-Fi reads the update feed's "threaturl" item, which turns the online
     * check on; then a host the app's own database does not list is asked of the server
     * (safe_browsing_url): a clean one passes, a listed one is blocked, and
     * Ignore on the dialog reopens it once.
     */
    @Test
    public void hostTheServerListsIsBlocked() throws Exception {
        StubServer.start();
        Application app = start();
        goOnline(app);

        for (int i = 0; i < 300 && UrlInfoManager.getInstance().getUrlInfo("http://clean-host.example/news") == null; i++) {
            if (i % 25 == 0) {
                // A visit before the protection has loaded its lists is not checked.
                visit(app, "http://clean-host.example/news");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the server answered clean", 0, UrlInfoManager.getInstance().getUrlInfo("http://clean-host.example/news").threat);
        assertNull("a clean host is not blocked", ShadowDialog.getLatestDialog());

        Dialog blocked = blockedVisit(app, "http://online-phishing-test.example/login");
        assertNotNull("malicious site dialog", blocked);
        assertNotNull(blocked.findViewById(R.id.first_button));
        assertNull("the app's own database does not list it", shadowOf(app).getNextStartedActivity());

        // Ignore: the service reopens the page in the browser once and white-lists it once.
        blocked.findViewById(R.id.second_button).performClick();
        for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(command, 0, 1);
        }
        int opened = 0;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened += Intent.ACTION_VIEW.equals(next.getAction()) ? 1 : 0;
        }
        assertEquals(1, opened);
        assertEquals(List.of("http://online-phishing-test.example/login"),
                Files.readAllLines(new File(app.getFilesDir(), "web_whitelist").toPath()));
    }
}
