package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.widget.ListView;

import com.jalnerel.mobilecare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Sharing the weekly report: the share screen lists two of the apps that take an image and the
 * others behind "more apps", and the app picked gets the image with the app's share text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareTextTest {

    @Test
    public void listsTwoAppsThenAllAndSharesWithThePickedOne() {
        // The report's image lies in the app's folder on the SD card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        for (String pkg : new String[] {"com.example.mail", "com.example.chat", "com.example.notes"}) {
            ResolveInfo target = new ResolveInfo();
            target.activityInfo = new ActivityInfo();
            target.activityInfo.packageName = pkg;
            target.activityInfo.name = pkg + ".Share";
            target.activityInfo.applicationInfo = new ApplicationInfo();
            target.activityInfo.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, target);
        }

        ShareTextActivity screen = Robolectric.buildActivity(ShareTextActivity.class,
                new Intent(app, ShareTextActivity.class).putExtra("param1", "report.png")).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        assertEquals(2, list.getCount() - list.getFooterViewsCount());
        assertEquals(1, list.getFooterViewsCount());

        screen.findViewById(R.id.layout_more_apps).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, list.getCount());
        assertEquals(0, list.getFooterViewsCount());

        shadowOf(list).performItemClick(2);
        Intent shared = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.example.notes", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Security keeps"));
        assertTrue(shared.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("report.png"));
        assertTrue(screen.isFinishing());
    }
}
