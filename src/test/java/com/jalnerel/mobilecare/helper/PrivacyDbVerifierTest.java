package com.jalnerel.mobilecare.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The privacy locker's store on first use: the verifier finds the storage, creates the locker
 * and address-book databases from the shipped templates (res/raw/privacy_protection,
 * privacy_addressbook) and reads them without error, so the password screens start from an
 * empty, working store (status 9) rather than a failed one (status 4).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyDbVerifierTest {

    @Test
    public void firstUseCreatesTheStoreFromTheTemplatesAndReadsIt() {
        VerifyResult result = PrivacyDbVerifier.getInstance().verifyStorage(true);

        assertEquals(9, result.status);
        assertTrue(result.paths.locherFile.isFile());
        assertTrue(result.paths.abLockerFile.isFile());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(result.paths.locherFile.getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            Cursor passwords = db.query("table_b", null, null, null, null, null, null);
            Cursor hidden = db.query("table_a", null, null, null, null, null, null);
            assertEquals(0, passwords.getCount());
            assertEquals(0, hidden.getCount());
            passwords.close();
            hidden.close();
        } finally {
            db.close();
        }
    }
}
