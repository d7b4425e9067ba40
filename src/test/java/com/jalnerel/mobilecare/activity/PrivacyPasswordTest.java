package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.util.HashUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The privacy password: on first use the password entered twice is stored (hashed) in the
 * locker's store and the security question screen follows; later the locker entry lets the
 * right password through to the locker and keeps the screen on a wrong one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyPasswordTest {

    @Test
    public void aNewPasswordIsStoredAndThenOpensTheLocker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent question = PrivacyPassword.create(app);
        assertEquals(HashUtil.hash(PrivacyPassword.PIN),
                PrivacyLockerStore.getInstance().getPasswordInfo().mPassword);
        assertEquals(PrivacyPasswordQuestionActivity.class.getName(),
                question.getComponent().getClassName());

        PrivacyPasswordActivity unlock = PrivacyPassword.entry(app);
        unlock.onPasswordEntered("1111");
        PrivacyPassword.settle();
        assertFalse(unlock.isFinishing());

        unlock.onPasswordEntered(PrivacyPassword.PIN);
        PrivacyPassword.settle();
        assertTrue(unlock.isFinishing());
        Intent locker = shadowOf(unlock).getNextStartedActivity();
        assertNotNull(locker);
        assertEquals(PrivacyLockerActivity.class.getName(), locker.getComponent().getClassName());
        assertEquals(3, locker.getIntExtra("tab_index", 0));
        assertEquals(HashUtil.hash(PrivacyPassword.PIN),
                ((PasswordInfo) locker.getSerializableExtra("param1")).mPassword);
    }
}
