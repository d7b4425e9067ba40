package com.jalnerel.mobilecare.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import android.app.Dialog;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.ReadOnlyProvider;
import com.jalnerel.mobilecare.activity.MaliciousUrlWarningActivity;
import com.jalnerel.mobilecare.storage.BrowserProtectConfig;
import com.jalnerel.mobilecare.stubserver.StubServer;
import com.jalnerel.mobilecare.helper.BrowserHelper;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    /** Starts the app's service with the system browser installed, then the browser visits url. */
    static Application visit(String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
        Robolectric.setupContentProvider(BrowserHistory.class, BrowserHelper.BROWSER_URI_SYSTEM.getAuthority());

        Robolectric.buildService(MobileCareService.class).create();
        // Both browser modules (BrowserMonitorService, BrowserProtector) observe the history.
        for (int i = 0; i < 300 && shadowOf(app.getContentResolver())
                .getContentObservers(BrowserHelper.BROWSER_URI_SYSTEM).size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The engine's database is loaded after the observer is registered.
        Thread.sleep(500);

        ContentValues visit = new ContentValues();
        visit.put("title", "offer");
        visit.put("url", url);
        visit.put("date", System.currentTimeMillis());
        app.getContentResolver().insert(BrowserHelper.BROWSER_URI_SYSTEM, visit);
        return app;
    }

    @Test
    public void visitedMaliciousHostOpensTheWarning() throws Exception {
        Application app = visit("http://www.phishing-test.example/login");

        Intent warning = null;
        for (int i = 0; i < 300 && warning == null; i++) {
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
     * With the online check on (the update feed's "threaturl" item switches it), a host the app's
     * own database does not list is asked of the server (safe_browsing_url).
     */
    @Test
    public void hostTheServerListsIsBlocked() throws Exception {
        StubServer.start();
        BrowserProtectConfig.getInstance().setCheckFromLocal(false);
        Application app = visit("http://online-phishing-test.example/login");

        Dialog blocked = null;
        for (int i = 0; i < 300 && blocked == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            blocked = ShadowDialog.getLatestDialog();
        }
        assertNotNull("malicious site dialog", blocked);
        assertNotNull(blocked.findViewById(R.id.first_button));
        assertEquals(app.getString(R.string.malicious_site),
                ((TextView) blocked.findViewById(R.id.title_text)).getText().toString());
        assertNull("the app's own database does not list it", shadowOf(app).getNextStartedActivity());
    }
}
