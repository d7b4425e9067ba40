package com.jalnerel.mobilecare.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.activity.AppRecommendActivity;
import com.jalnerel.mobilecare.activity.HotDealsTest;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A hot deals row that offers an APK is downloaded by the download manager; a second tap while it
 * runs only points at the download list; once the download completes the system's broadcast makes
 * the receiver hand the file to the installer, once.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadCompleteTest {

    private static void tapRow(TextView label) {
        View row = label;
        ViewParent parent = row.getParent();
        while (!(parent instanceof ListView)) {
            row = (View) parent;
            parent = row.getParent();
        }
        ListView list = (ListView) parent;
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anApkRowIsDownloadedOnceAndInstalledWhenTheDownloadCompletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServer.start().table("promotion").put("apps", ("{\"type\":\"app_list\",\"version\":\"1\",\"app_list\":["
                + "{\"label\":\"Backup Tool\",\"category\":\"n\",\"local\":\"\",\"star_level\":4,\"icon_url\":\"\","
                + "\"url\":\"" + StubServer.baseUrl() + "/apps/backuptool.apk\",\"description\":\"Backups\"}]}")
                .getBytes("UTF-8"));
        Intent tab = new Intent(app, AppRecommendActivity.class).putExtra("param1", AppRecommendActivity.TAB_INDEX_NEW);
        AppRecommendActivity screen = Robolectric.buildActivity(AppRecommendActivity.class, tab).setup().get();
        final View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 1500 && HotDealsTest.find(root, "Backup Tool") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }

        tapRow(HotDealsTest.find(root, "Backup Tool"));
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(dm);
        assertEquals(1, downloads.getRequestCount());
        Cursor queued = dm.query(new DownloadManager.Query());
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = downloads.getRequest(id);
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);

        tapRow(HotDealsTest.find(root, "Backup Tool"));
        assertEquals("no second download of the same app", 1, downloads.getRequestCount());
        assertTrue("the already-downloading notice", ShadowDialog.getLatestDialog().isShowing());

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(app).clearNextStartedActivities();
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        app.sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("mobilecare/appRecommend/backuptool.apk"));

        app.sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a finished download is installed once", shadowOf(app).getNextStartedActivity());
    }
}
