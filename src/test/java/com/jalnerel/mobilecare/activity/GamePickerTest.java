package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.service.MobileCareService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Adding a game to the game box: its add button opens the app picker, which lists the installed
 * apps that can be started; the one the user ticks comes back as the picker's result and into the
 * box.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePickerTest {

    /** PackageManagerHelper caches the installed package names in a static field: start empty. */
    @Before
    public void forgetInstalledPackages() throws Exception {
        java.lang.reflect.Field cache = com.jalnerel.mobilecare.helper.PackageManagerHelper.class
                .getDeclaredField("installedPackages");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** A tap as the user's finger gives it: the ripple views click only on touch. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void pickedAppGoesIntoTheGameBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = "com.example.game";
        GameBoosterTest.install(app, pkg);

        GameBoxActivity box = Robolectric.buildActivity(GameBoxActivity.class).setup().get();
        settle();
        box.findViewById(R.id.btn_add).performClick();
        Intent pick = shadowOf(box).getNextStartedActivityForResult().intent;
        assertEquals(AppSelectorActivity.class.getName(), pick.getComponent().getClassName());

        AppSelectorActivity picker = Robolectric.buildActivity(AppSelectorActivity.class, pick).setup().get();
        settle();
        int row = -1;
        for (int i = 0; i < picker.appItems.size(); i++) {
            if (pkg.equals(picker.appItems.get(i).packageName)) {
                row = i;
            }
        }
        assertTrue("the game is listed", row >= 0);
        ListView list = (ListView) picker.findViewById(R.id.app_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        tap(picker.findViewById(R.id.btn_add));
        settle();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("pagename");
        assertEquals(1, picked.size());
        assertEquals(pkg, picked.get(0));
        boolean inBox = false;
        for (BoxItem item : box.gameList) {
            inBox |= pkg.equals(item.packageName);
        }
        assertTrue("the game is in the box", inBox);
    }

    /** An app uninstalled while the picker is open leaves its list (the package-removed message). */
    @Test
    public void anAppUninstalledWhileThePickerIsOpenLeavesTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = "com.example.puzzle";
        GameBoosterTest.install(app, pkg);
        Robolectric.buildService(MobileCareService.class).create();
        ActivityController<GameBoxActivity> boxScreen = Robolectric.buildActivity(GameBoxActivity.class).setup();
        GameBoxActivity box = boxScreen.get();
        settle();
        box.findViewById(R.id.btn_add).performClick();
        Intent pick = shadowOf(box).getNextStartedActivityForResult().intent;
        ActivityController<AppSelectorActivity> pickerScreen = Robolectric.buildActivity(AppSelectorActivity.class, pick).setup();
        AppSelectorActivity picker = pickerScreen.get();
        settle();
        ListView list = (ListView) picker.findViewById(R.id.app_list);
        assertTrue("the app is listed", HotDealsTest.find(list, pkg) != null);

        shadowOf(app.getPackageManager()).deletePackage(pkg);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        settle();
        assertTrue("the removed app is gone", HotDealsTest.find(list, pkg) == null);
        pickerScreen.pause().stop().destroy();
        boxScreen.pause().stop().destroy();
    }
}
