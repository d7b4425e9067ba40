package com.jalnerel.mobilecare.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.util.HashUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    /**
     * Job 2, the security question: ResetPasswordTask stores the question encrypted and the answer
     * hashed in the password row, so the question screen shows the question again and only the
     * right answer matches.
     */
    @Test
    public void theSecurityQuestionIsStoredEncryptedWithItsAnswerHashed() throws Exception {
        CryptoApi.init();
        VerifyResult result = PrivacyDbVerifier.getInstance().verifyStorage(true);
        PrivacyLockerStore store = PrivacyLockerStore.getInstance();
        assertTrue(store.initFromConfig(result));
        PasswordInfo info = new PasswordInfo();
        info.mPassword = HashUtil.hash("1234");
        info.mId = store.insertPasswordInfo(info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PasswordInfo[] saved = new PasswordInfo[1];

        new ResetPasswordTask(activity, new PasswordResetListener() {
            @Override
            public void onPasswordReset(PasswordInfo passwordInfo) {
                saved[0] = passwordInfo;
            }

            @Override
            public void onResetFailed(String msg) {
                fail(msg);
            }
        }, true, info).execute("What is the name of your first pet?", "Rex");
        for (int i = 0; i < 250 && saved[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        PasswordInfo stored = store.readPasswordInfo(result.paths.locherFile);
        assertEquals("What is the name of your first pet?", FileCipher.decryptString(stored.mB));
        assertEquals(HashUtil.hash("Rex"), stored.mC);
        assertNotEquals(HashUtil.hash("Max"), stored.mC);
    }
}
