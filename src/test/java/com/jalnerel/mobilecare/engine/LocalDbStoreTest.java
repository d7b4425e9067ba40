package com.jalnerel.mobilecare.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDbStoreTest {

    @Test
    public void gamesKeepTheirLaunchCountsAndARemovedGameIsIgnoredFromThenOn() {
        LocalDbStore store = new LocalDbStore();
        store.load();
        store.addEntry("com.game.puzzle");
        store.incrementEntry("com.game.puzzle");
        store.incrementEntry("com.game.puzzle");
        store.addEntry("com.game.racing");
        store.saveEntries();

        LocalDbStore reloaded = new LocalDbStore();
        reloaded.load();
        assertEquals(2, reloaded.findEntry("com.game.puzzle").count);
        assertFalse(reloaded.isIgnoredPackage("com.game.racing"));

        reloaded.removeEntry("com.game.racing");
        LocalDbStore afterRemove = new LocalDbStore();
        afterRemove.load();
        assertNull(afterRemove.findEntry("com.game.racing"));
        assertTrue(afterRemove.isIgnoredPackage("com.game.racing"));
    }

    @Test
    public void theBundledIgnoreListIsCopiedInAndMatchesByPrefix() {
        LocalDbStore.clearIgnoreData();
        LocalDbStore store = new LocalDbStore();
        store.load();
        assertTrue(store.isIgnoredPackage("com.google.android.gm"));
        assertFalse(store.isIgnoredPackage("com.game.puzzle"));
    }
}
