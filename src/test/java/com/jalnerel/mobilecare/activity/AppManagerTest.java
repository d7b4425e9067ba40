package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.privacy.UninstallFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app manager's user apps page lists the installed apps and asks the system to uninstall the
 * one the user checked.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    private static void install(Context context, String pkg, String label, int flags) throws Exception {
        File apk = File.createTempFile(pkg, ".apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[2048]);
        out.close();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** The row of the page's list that shows the app name, once the page has listed it. */
    private static View row(AppManagerActivity screen, Class<? extends Fragment> type, int listId, String name)
            throws Exception {
        for (int i = 0; i < 500; i++) {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    ListView list = (ListView) f.getView().findViewById(listId);
                    for (int j = 0; list != null && j < list.getChildCount(); j++) {
                        TextView text = (TextView) list.getChildAt(j).findViewById(R.id.app_name);
                        if (text != null && name.contentEquals(text.getText())) {
                            return list.getChildAt(j);
                        }
                    }
                }
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }

    private static void click(View row) {
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void checkedUserAppIsHandedToTheSystemUninstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.game", "Game", 0);
        install(app, "com.example.notes", "Notes", 0);

        AppManagerActivity screen = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        View game = row(screen, UninstallFragment2.class, R.id.app_list, "Game");
        assertNotNull("user apps page lists the game", game);
        click(game);
        AntivirusScanTest.tap(((View) game.getParent().getParent()).findViewById(R.id.uninstall_btn));

        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertNotNull(uninstall);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.game", uninstall.getDataString());
    }
}
