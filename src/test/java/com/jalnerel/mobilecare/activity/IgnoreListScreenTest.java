package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.model.BaseScanItem;
import com.jalnerel.mobilecare.privacy.IgnoreListFragment;
import com.jalnerel.mobilecare.storage.ScanItemStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The settings' ignore list shows on its junk file tab the kind the scan list put on it; removing
 * it there (with the confirmation's OK) takes it out of the store, so the next scan finds it again.
 */
@RunWith(RobolectricTestRunner.class)
public class IgnoreListScreenTest {

    @Test
    public void ignoredJunkKindIsListedAndRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScanItemStore store = new ScanItemStore(app);
        BaseScanItem kind = new BaseScanItem();
        kind.setEnumType("junkfile_enum");
        kind.setPackageName("temp_file_enum");
        kind.setItemName("Temporary files");
        store.saveItem(kind);

        // MobileCarePreferenceActivity opens the screen without extras: the junk file tab
        SettingIgnoreListActivity screen = Robolectric.buildActivity(SettingIgnoreListActivity.class,
                new Intent(app, SettingIgnoreListActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof IgnoreListFragment && "junkfile_enum".equals(((IgnoreListFragment) f).getCategoryName())) {
                list = (ListView) f.getView().findViewById(R.id.wl_content);
            }
        }
        assertNotNull("junk file tab", list);
        assertEquals(1, list.getChildCount());
        assertEquals("Temporary files", ((TextView) list.getChildAt(0).findViewById(R.id.ti_item_name)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("remove confirmation", confirm);
        ((MessageDialog) confirm).getRootView().findViewById(R.id.second_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(store.findItemsByEnumType("junkfile_enum").isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }
}
