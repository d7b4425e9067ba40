package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.service.MobileCareService;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /** An installed app that the launcher can start. */
    public static void install(Application app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** The hub's game booster tile, tapped: the screen it opens. */
    static GameBoosterActivity openFromHub(Application app) throws Exception {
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
        return booster;
    }

    /** Taps the grid's entry of the package; returns the screen that the tap opens. */
    static Intent tapGame(Application app, GameBoosterActivity booster, String pkg) {
        GridView grid = (GridView) booster.findViewById(R.id.gb_grid_view);
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (pkg.equals(booster.gridAdapter.getItemAt(i).packageName)) {
                position = i;
            }
        }
        assertTrue("the game is listed", position >= 0);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anInstalledGameIsListedAndStartedAfterTheBoost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaskKillerTest.running("com.example.puzzle");
        install(app, "com.game.racing");
        new GamePickerTest().forgetInstalledPackages();
        TaskKillerTest.Device.stopped.clear();

        GameBoosterActivity booster = openFromHub(app);
        Intent boost = tapGame(app, booster, "com.game.racing");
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

    @Test
    public void aGamePickedInThePickerStartsAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.chess");
        new GamePickerTest().forgetInstalledPackages();
        GameBoosterActivity booster = openFromHub(app);

        booster.findViewById(R.id.right_icon).performClick();
        Intent pick = shadowOf(booster).getNextStartedActivityForResult().intent;
        AppSelectorActivity picker = Robolectric.buildActivity(AppSelectorActivity.class, pick).setup().get();
        GamePickerTest.settle();
        int row = -1;
        for (int i = 0; i < picker.appItems.size(); i++) {
            if ("com.example.chess".equals(picker.appItems.get(i).packageName)) {
                row = i;
            }
        }
        ListView list = (ListView) picker.findViewById(R.id.app_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        GamePickerTest.tap(picker.findViewById(R.id.btn_add));
        GamePickerTest.settle();
        shadowOf(booster).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        GamePickerTest.settle();
        shadowOf(app).clearNextStartedActivities();

        Intent boost = tapGame(app, booster, "com.example.chess");
        assertEquals(BoosterActivity.class.getName(), boost.getComponent().getClassName());
    }

    /** Once the picked games are in the grid, the menu icon opens the picker again. */
    @Test
    public void theMenuOpensThePickerAgainAfterGamesAreAdded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.chess");
        new GamePickerTest().forgetInstalledPackages();
        GameBoosterActivity booster = openFromHub(app);

        booster.addGames(new ArrayList<String>(Arrays.asList("com.example.chess")));
        long deadline = System.currentTimeMillis() + 10000;
        while ((HotDealsTest.find(booster.findViewById(R.id.gb_grid_view), "com.example.chess") == null
                || !booster.findViewById(R.id.right_icon).isClickable()) && System.currentTimeMillis() < deadline) {
            GamePickerTest.settle();
        }
        shadowOf(app).clearNextStartedActivities();
        GamePickerTest.tap(booster.findViewById(R.id.right_icon));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertTrue("the picker opens", opened != null
                && AppSelectorActivity.class.getName().equals(opened.getComponent().getClassName()));
    }

    /** Games picked before the screen's load has made its engine (the screen made anew meanwhile): the loading dialog closes. */
    @Test
    public void theLoadingDialogClosesWhenPickedGamesFindNoEngine() throws Exception {
        GameBoosterActivity booster = Robolectric.buildActivity(GameBoosterActivity.class).setup().get();
        GamePickerTest.settle();
        booster.engine = null;
        booster.addGames(new ArrayList<String>(Arrays.asList("com.example.chess")));
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 10 && loading.isShowing(); i++) {
            GamePickerTest.settle();
        }
        assertFalse("the loading dialog is closed", loading.isShowing());
    }

    /** A game uninstalled while the booster is open (the system's package-removed broadcast) leaves its grid. */
    @Test
    public void anUninstalledGameLeavesTheGrid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.game.racing");
        new GamePickerTest().forgetInstalledPackages();
        Robolectric.buildService(MobileCareService.class).create();
        GameBoosterActivity booster = openFromHub(app);
        GridView grid = (GridView) booster.findViewById(R.id.gb_grid_view);
        assertTrue("the game is shown", HotDealsTest.find(grid, "com.game.racing") != null);

        shadowOf(app.getPackageManager()).deletePackage("com.game.racing");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.game.racing")));
        GamePickerTest.settle();
        assertTrue("the removed game is gone", HotDealsTest.find(grid, "com.game.racing") == null);
    }

    /** The "more games" app wall (nothing opens it in this version): no offers can be had, it says so. */
    @Test
    public void moreGamesWallShowsItsErrorScreen() {
        for (Class<? extends Activity> screen : Arrays.asList(GameBoosterViewMoreActivity.class, GameBoosterViewMoreSingleActivity.class)) {
            Activity wall = Robolectric.buildActivity(screen).setup().get();
            View error = HotDealsTest.find(wall.getWindow().getDecorView(),
                    wall.getString(R.string.appwall_load_failed));
            assertTrue(screen.getSimpleName() + " shows the wall's error screen", error != null && error.isShown());
        }
    }

    /** The other version's game delete list (nothing opens it here): checked apps go to the system's uninstall; a removed app leaves the list. */
    @Test
    public void checkedAppsAreUninstalledAndLeaveTheListWhenRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.chess");
        new GamePickerTest().forgetInstalledPackages();
        GameAppDeleteActivity screen = Robolectric.buildActivity(GameAppDeleteActivity.class).setup().get();
        GamePickerTest.settle();
        ListView list = (ListView) screen.findViewById(R.id.view_listView);
        int row = -1;
        for (int i = 0; i < screen.appItems.size(); i++) {
            if ("com.example.chess".equals(screen.appItems.get(i).packageName)) {
                row = i;
            }
        }
        assertTrue("the installed app is listed", row >= 0);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        screen.findViewById(R.id.app_selector_ok).performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.chess", uninstall.getDataString());

        int before = screen.appItems.size();
        MessageCenter.getInstance().sendWithParam(MessageCenter.ACTION_APP_DELETED, "param1", "com.example.chess");
        GamePickerTest.settle();
        assertEquals(before - 1, screen.appItems.size());
    }

    /** An app removed while the delete list is shown leaves the list on the main thread, where the list's adapter reads it. */
    @Test
    public void aRemovedAppLeavesTheDeleteListOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.chess");
        new GamePickerTest().forgetInstalledPackages();
        GameAppDeleteActivity screen = Robolectric.buildActivity(GameAppDeleteActivity.class).setup().get();
        GamePickerTest.settle();
        final List<Boolean> removedOnMain = new ArrayList<Boolean>();
        screen.appItems = new ArrayList<AppItem>(screen.appItems) {
            @Override
            public AppItem remove(int index) {
                removedOnMain.add(Looper.myLooper() == Looper.getMainLooper());
                return super.remove(index);
            }
        };
        MessageCenter.getInstance().sendWithParam(MessageCenter.ACTION_APP_DELETED, "param1", "com.example.chess");
        GamePickerTest.settle();
        assertEquals(Arrays.asList(true), removedOnMain);
    }
}
