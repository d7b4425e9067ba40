package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The cloud backup of the tool box (ContactsManagerActivity): signed in, the device's contacts and
 * call log go to the server, which keeps them for the account; the screen then shows the time of
 * the backup; after the device lost them a restore writes them back, and a backup after that finds
 * nothing new to send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudBackupTest {

    /**
     * The device's contacts and call log: one table per first path segment (raw_contacts, data,
     * calls), a column for each value written or read.
     */
    public static class DeviceProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, deleted INTEGER DEFAULT 0, version INTEGER DEFAULT 1)");
            return true;
        }

        private String table(Uri uri, Iterable<String> columns) {
            String table = uri.getPathSegments().get(0);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY)");
            Set<String> have = new HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (c.moveToNext()) {
                    have.add(c.getString(1));
                }
            }
            for (String column : columns) {
                if (have.add(column)) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
                }
            }
            return table;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(table(uri, java.util.Arrays.asList(projection)), projection, selection, args,
                    null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri, values.keySet()), "_id", values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri, new HashSet<>()), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri, values.keySet()), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    ContentResolver resolver;

    @Before
    public void device() {
        AccountPreferences.getInstance().logout();
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY,
                Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY));
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    void addContact(String given, String number) {
        long raw = Long.parseLong(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues())
                .getLastPathSegment());
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        name.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.GIVEN_NAME, given);
        resolver.insert(ContactsContract.Data.CONTENT_URI, name);
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        phone.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phone.put(Phone.NUMBER, number);
        phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
        resolver.insert(ContactsContract.Data.CONTENT_URI, phone);
    }

    void addCall(String number, long date) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        call.put(CallLog.Calls.DURATION, 42);
        call.put(CallLog.Calls.DATE, date);
        call.put(CallLog.Calls.CACHED_NAME, "Ann");
        resolver.insert(CallLog.Calls.CONTENT_URI, call);
    }

    Set<String> column(Uri uri, String column, String selection) {
        Set<String> values = new HashSet<>();
        try (Cursor c = resolver.query(uri, new String[] {column}, selection, null, null)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    private static TextView top(ContactsManagerActivity screen) {
        return screen.findViewById(R.id.textview_top);
    }

    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.view_toast_msg)).getText().toString();
    }

    /** The run ends when the panel is back and the summary dialog tells what was done. */
    private static String run(ContactsManagerActivity screen, int button, int summary) throws Exception {
        screen.findViewById(button).performClick();
        return summary(screen, summary);
    }

    static String summary(ContactsManagerActivity screen, int summary) throws Exception {
        String done = screen.getString(summary);
        String[] text = {""};
        AccountManagerTest.idleUntil(() -> {
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView message = dialog.findViewById(R.id.message_view);
                if (message != null && message.getText().toString().startsWith(done)) {
                    text[0] = message.getText().toString();
                }
            }
            return !text[0].isEmpty();
        });
        return text[0];
    }

    @Test
    public void backupGoesToTheAccountAndRestoreBringsItBackOnce() throws Exception {
        StubServer server = StubServer.start();
        addContact("Ann", "5551234567");
        addCall("5551234567", 1000L);
        Application app = RuntimeEnvironment.getApplication();

        ContactsManagerActivity screen = Robolectric.buildActivity(ContactsManagerActivity.class).setup().get();
        assertEquals(app.getString(R.string.never_backup), top(screen).getText().toString());
        // Signed out, the backup asks for the account first.
        screen.findViewById(R.id.backup_layout_start).performClick();
        assertEquals(AccountManagerActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        AccountPreferences account = AccountPreferences.getInstance();
        AccountManagerTest.createAccount("keeper@example.com", "secret3");
        AccountManagerTest.idleUntil(account::isLoggedIn);

        // Both rows chosen: contacts and call logs.
        ListView rows = screen.findViewById(R.id.view_listView);
        shadowOf(rows).populateItems();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        String done = run(screen, R.id.backup_layout_start, R.string.notification_backup_completed);
        assertTrue(done, done.contains(app.getString(R.string.backup_contacts, 1)));
        assertTrue(done, done.contains(app.getString(R.string.backup_calllogs, 1)));

        @SuppressWarnings("unchecked")
        List<String> contacts = (List<String>) server.table("backup_records").get("keeper@example.com/contact");
        assertEquals(1, contacts.size());
        assertTrue(contacts.get(0), contacts.get(0).contains("5551234567"));
        assertEquals(1, ((List<?>) server.table("backup_records").get("keeper@example.com/calllog")).size());
        assertTrue(top(screen).getText().toString(), !top(screen).getText().toString()
                .equals(app.getString(R.string.never_backup)));

        // The device loses them; the restore writes them back.
        resolver.delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        resolver.delete(ContactsContract.Data.CONTENT_URI, null, null);
        resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
        Thread.sleep(600);
        done = run(screen, R.id.backup_layout_restore, R.string.notification_restore_completed);
        assertTrue(done, done.contains(app.getString(R.string.backup_contacts, 1)));
        assertEquals(Set.of("5551234567"), column(ContactsContract.Data.CONTENT_URI, Phone.NUMBER,
                ContactsContract.Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "'"));
        assertEquals(Set.of("Ann"), column(ContactsContract.Data.CONTENT_URI, StructuredName.GIVEN_NAME,
                ContactsContract.Data.MIMETYPE + "='" + StructuredName.CONTENT_ITEM_TYPE + "'"));
        assertEquals(Set.of("1000"), column(CallLog.Calls.CONTENT_URI, CallLog.Calls.DATE, null));

        // Backed up again, nothing is new: the cloud copy is matched and nothing is sent.
        Thread.sleep(600);
        screen.findViewById(R.id.backup_layout_start).performClick();
        String nothingNew = app.getString(R.string.no_data_need_backup);
        AccountManagerTest.idleUntil(() -> nothingNew.equals(toast()));
        assertEquals(nothingNew, toast());
        assertEquals(1, contacts.size());
    }
}
