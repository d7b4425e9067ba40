package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.stubserver.StubServer;
import com.jalnerel.mobilecare.storage.AccountPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Set;

/**
 * The backup and restore tabs of the cloud backup screen (fragment/BackUpFragment, RestoreFragment,
 * in ContactsManagerActivity), tapped: the device's contacts and call log go to the server and come
 * back after the device lost them. A class of its own: the account's store is one per run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudBackupTabsTest {

    private final CloudBackupTest device = new CloudBackupTest();

    @Before
    public void device() {
        device.device();
    }

    @Test
    public void theTabsBackUpAndRestoreThroughTheServer() throws Exception {
        StubServer server = StubServer.start();
        device.addContact("Ann", "5551234567");
        device.addCall("5551234567", 1000L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.READ_CALL_LOG);
        AccountPreferences account = AccountPreferences.getInstance();
        AccountManagerTest.createAccount("tabs@example.com", "secret3");
        AccountManagerTest.idleUntil(account::isLoggedIn);
        ContactsManagerActivity screen = Robolectric.buildActivity(ContactsManagerActivity.class).setup().get();
        ListView rows = screen.findViewById(R.id.view_listView);
        shadowOf(rows).populateItems();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        rows.performItemClick(rows.getChildAt(1), 1, 1);

        AccountManagerTest.tap(screen.findViewById(R.id.backup_btn));
        CloudBackupTest.summary(screen, R.string.backup_success);
        assertEquals(1, ((List<?>) server.table("backup_records").get("tabs@example.com/contact")).size());
        assertEquals(1, ((List<?>) server.table("backup_records").get("tabs@example.com/calllog")).size());

        device.resolver.delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        device.resolver.delete(ContactsContract.Data.CONTENT_URI, null, null);
        device.resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
        AccountManagerTest.tap(screen.findViewById(R.id.restore_btn));
        CloudBackupTest.summary(screen, R.string.restore_success);
        assertEquals(Set.of("5551234567"), device.column(ContactsContract.Data.CONTENT_URI, Phone.NUMBER,
                ContactsContract.Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "'"));
        assertEquals(Set.of("1000"), device.column(CallLog.Calls.CONTENT_URI, CallLog.Calls.DATE, null));
    }
}
