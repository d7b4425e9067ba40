package com.jalnerel.mobilecare.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.jalnerel.mobilecare.activity.MaliciousUrlWarningActivity;
import com.jalnerel.mobilecare.helper.BrowserHelper;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Safe browsing: with the app's service running, a URL the system browser adds to its history is
 * checked against the malicious-URL database, and a listed host opens the warning screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeBrowsingTest {

    /** The system browser's history provider of the device: rows _id, title, url, date, bookmark. */
    public static class BrowserHistory extends ContentProvider {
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

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void visitedMaliciousHostOpensTheWarning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
        Robolectric.setupContentProvider(BrowserHistory.class, BrowserHelper.BROWSER_URI_SYSTEM.getAuthority());

        Robolectric.buildService(MobileCareService.class).create();
        for (int i = 0; i < 300 && shadowOf(app.getContentResolver())
                .getContentObservers(BrowserHelper.BROWSER_URI_SYSTEM).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The engine's database is loaded after the observer is registered.
        Thread.sleep(500);

        ContentValues visit = new ContentValues();
        visit.put("title", "offer");
        visit.put("url", "http://www.phishing-test.example/login");
        visit.put("date", System.currentTimeMillis());
        app.getContentResolver().insert(BrowserHelper.BROWSER_URI_SYSTEM, visit);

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
}
