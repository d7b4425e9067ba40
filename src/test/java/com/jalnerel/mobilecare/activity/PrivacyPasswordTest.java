package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.util.HashUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    private static void waitUntil(Activity activity, boolean finishing) throws InterruptedException {
        for (int i = 0; i < 100 && activity.isFinishing() != finishing; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewPasswordIsStoredAndThenOpensTheLocker() throws Exception {
        CryptoApi.init();
        Application app = RuntimeEnvironment.getApplication();
        PrivacyPasswordActivity create = Robolectric.buildActivity(PrivacyPasswordActivity.class,
                PrivacyPasswordActivity.baseIntent(app)).setup().get();
        waitUntil(create, false);

        create.onPasswordEntered("2580");
        create.onPasswordEntered("2580");
        waitUntil(create, true);

        assertEquals(HashUtil.hash("2580"),
                PrivacyLockerStore.getInstance().getPasswordInfo().mPassword);
        Intent question = shadowOf(create).getNextStartedActivity();
        assertEquals(PrivacyPasswordQuestionActivity.class.getName(),
                question.getComponent().getClassName());

        PrivacyPasswordActivity unlock = Robolectric.buildActivity(PrivacyPasswordActivity.class,
                PrivacyPasswordActivity.intentForLocker(app)).setup().get();
        waitUntil(unlock, false);
        unlock.onPasswordEntered("1111");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(unlock.isFinishing());

        unlock.onPasswordEntered("2580");
        waitUntil(unlock, true);
        assertTrue(unlock.isFinishing());
        Intent locker = shadowOf(unlock).getNextStartedActivity();
        assertNotNull(locker);
        assertEquals(PrivacyLockerActivity.class.getName(), locker.getComponent().getClassName());
        assertEquals(3, locker.getIntExtra("tab_index", 0));
        assertEquals(HashUtil.hash("2580"),
                ((PasswordInfo) locker.getSerializableExtra("param1")).mPassword);
    }
}
