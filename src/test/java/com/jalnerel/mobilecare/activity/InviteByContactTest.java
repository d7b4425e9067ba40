package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.ReadOnlyProvider;
import com.jalnerel.mobilecare.dao.MobileCareConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Inviting friends by text message (InvitedFriendByContactActivity): the device's contacts are
 * listed, a tapped row is selected, and sending hands the selected contacts' numbers to the SMS
 * app and counts them as invited.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteByContactTest {

    /** The device's contacts: Ann (id 1) with one number. */
    public static class OneContact extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (projection == null) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPathSegments().size() == 1) {
                cursor.addRow(new Object[]{1L, "Ann"});
            } else if ("data".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{1L, "5550100", 2, 1});
            }
            return cursor;
        }
    }

    @Test
    public void selectedContactGetsTheTextMessage() {
        Robolectric.setupContentProvider(OneContact.class, ContactsContract.AUTHORITY);
        int invited = MobileCareConfig.getInstance().getInvitedFriendSize();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitedFriendByContactActivity.class)
                .putExtra(InvitedFriendByContactActivity.INVITED_TYPE, InvitedFriendByContactActivity.INVITED_TYPE_SMS);
        InvitedFriendByContactActivity screen =
                Robolectric.buildActivity(InvitedFriendByContactActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.view_listView);
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);

        assertEquals("Ann", ((TextView) row.findViewById(R.id.view_name)).getText().toString());
        shadowOf(list).performItemClick(0);
        assertTrue(((CheckBox) row.findViewById(R.id.contact_item_check_box)).isChecked());
        screen.findViewById(R.id.send_invited_btn).performClick();

        Intent sms = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("smsto:5550100" + InvitedFriendByContactActivity.DEFAULT_DELIMITER, sms.getDataString());
        assertEquals(invited + 1, MobileCareConfig.getInstance().getInvitedFriendSize());
    }
}
