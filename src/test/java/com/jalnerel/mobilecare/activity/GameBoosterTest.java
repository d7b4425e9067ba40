package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Job 3, the game booster: the hub's tile opens it; the installed apps that the game database
 * knows are listed as games, and starting one stops the other running apps and then the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TaskKillerTest.Device.class)
public class GameBoosterTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void anInstalledGameIsListedAndStartedAfterTheBoost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaskKillerTest.running("com.example.puzzle");
        PackageInfo racing = new PackageInfo();
        racing.packageName = "com.game.racing";
        racing.applicationInfo = new ApplicationInfo();
        racing.applicationInfo.packageName = racing.packageName;
        shadowOf(app.getPackageManager()).installPackage(racing);
        ComponentName main = new ComponentName("com.game.racing", "com.game.racing.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        new GamePickerTest().forgetInstalledPackages();
        TaskKillerTest.Device.stopped.clear();

        NewMainActivity hub = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        View tile = HotDealsTest.find(hub.getWindow().getDecorView(), hub.getString(R.string.game_booster));
        assertTrue("the hub shows the game booster tile", tile != null);
        while (!tile.isClickable()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GameBoosterActivity.class.getName(), opened.getComponent().getClassName());
        GameBoosterActivity booster = Robolectric.buildActivity(GameBoosterActivity.class, opened).setup().get();
        GamePickerTest.settle();

        GridView grid = (GridView) booster.findViewById(R.id.gb_grid_view);
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("com.game.racing".equals(booster.gridAdapter.getItemAt(i).packageName)) {
                position = i;
            }
        }
        assertTrue("the game is listed", position >= 0);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Intent boost = shadowOf(app).getNextStartedActivity();
        assertEquals(BoosterActivity.class.getName(), boost.getComponent().getClassName());

        Robolectric.buildActivity(BoosterActivity.class, boost).setup();
        Intent game = null;
        for (int i = 0; i < 10 && game == null; i++) {
            GamePickerTest.settle();
            game = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Arrays.asList("com.example.puzzle"), TaskKillerTest.Device.stopped);
        assertEquals("com.game.racing", game.getComponent().getPackageName());
    }
}
