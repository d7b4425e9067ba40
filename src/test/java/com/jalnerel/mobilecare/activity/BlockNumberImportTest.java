package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.ReadOnlyProvider;
import com.jalnerel.mobilecare.dao.BlackWhiteListDao;
import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.slidemenu.blocker.ui.BlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;

/**
 * Adding numbers to the black list: by hand through AddBlockItemActivity and AddManuallyActivity,
 * and picked from the call log, where the number and the cached name come from their own columns.
 */
@RunWith(RobolectricTestRunner.class)
// The screens need no part of the app beyond an Application.
@Config(application = Application.class)
public class BlockNumberImportTest {

    /** The call log: newest first, one call from a saved contact and one from an unknown number. */
    public static class CallLogProvider extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, "555-123-4567", "Ann", 30, 2000L, CallLog.Calls.MISSED_TYPE});
            cursor.addRow(new Object[]{2, "5559876", null, 10, 1000L, CallLog.Calls.INCOMING_TYPE});
            return cursor;
        }
    }

    @Test
    public void numberTypedByHandIsStoredOnTheBlackList() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, AddBlockItemActivity.class).putExtra(AddBlockItemActivity.BLOCK_TYPE, 1);
        AddBlockItemActivity screen = Robolectric.buildActivity(AddBlockItemActivity.class, start).setup().get();
        screen.findViewById(R.id.import_from_input_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddManuallyActivity.class.getName(), request.intent.getComponent().getClassName());

        AddManuallyActivity manual = Robolectric.buildActivity(AddManuallyActivity.class, request.intent).setup().get();
        assertFalse(manual.findViewById(R.id.add_manually_add_btn).isEnabled());
        ((EditText) manual.findViewById(R.id.add_manually_remark_et)).setText("Spam");
        ((EditText) manual.findViewById(R.id.add_manually_phone_id_et)).setText("(555) 123-4567");
        manual.findViewById(R.id.add_manually_add_btn).performClick();
        assertTrue(manual.isFinishing());
        shadowOf(screen).receiveResult(request.intent, shadowOf(manual).getResultCode(),
                shadowOf(manual).getResultIntent());

        assertTrue(screen.isFinishing());
        BlackWhiteList blocked = new BlackWhiteListDao(app).get("5551234567");
        assertEquals(1, blocked.getType());
        assertEquals("Spam", blocked.getContactName());
    }

    @Test
    public void leavingTheAddPopupForManualEntryUndimsTheBlockScreen() {
        BlockActivity screen = Robolectric.buildActivity(BlockActivity.class).setup().get();
        screen.findViewById(R.id.add_num).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(0.6f, screen.getWindow().getAttributes().alpha, 0f);

        popup.getContentView().findViewById(R.id.add_manually_layout).performClick();

        assertFalse(popup.isShowing());
        assertEquals(1f, screen.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void callPickedFromTheCallLogReturnsItsNumberAndName() throws Exception {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        ImportFromCallRecords screen = Robolectric.buildActivity(ImportFromCallRecords.class,
                new Intent(RuntimeEnvironment.getApplication(), ImportFromCallRecords.class)).setup().get();
        ListView list = screen.findViewById(R.id.list_import_contacts);
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(screen.findViewById(R.id.add).isEnabled());

        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        assertTrue(screen.findViewById(R.id.add).isEnabled());
        screen.findViewById(R.id.add).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        HashSet<BlackWhiteList> picked = (HashSet<BlackWhiteList>) shadowOf(screen).getResultIntent()
                .getSerializableExtra(ImportNumberBase.EXTRA_NUMBERS);
        assertEquals(1, picked.size());
        BlackWhiteList entry = picked.iterator().next();
        assertEquals("5551234567", entry.getPhoneNumber());
        assertEquals("Ann", entry.getContactName());
    }
}
