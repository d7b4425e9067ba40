package com.jalnerel.mobilecare.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.helper.PrivacyDbVerifier;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The privacy password as a user sets and enters it on PrivacyPasswordActivity, for the privacy
 * tests that start past it (what the screen itself does is PrivacyPasswordTest's).
 */
final class PrivacyPassword {

    static final String PIN = "2580";

    private PrivacyPassword() {
    }

    /**
     * The stores and the storage check keep the databases of a class's first test, whose app and
     * files are gone in the next: each test starts them anew.
     */
    static void forgetStores() throws Exception {
        for (Class<?> store : new Class<?>[] {PrivacyProtectionDao.class, PrivacyLockerStore.class,
                PrivacyDbVerifier.class}) {
            java.lang.reflect.Field instance = store.getDeclaredField(
                    store == PrivacyProtectionDao.class ? "mDao" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper while the screens' background work (store loads, verifies) finishes. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The hub's locker, storage mounted, with {@link #PIN} set through its password pad. */
    static PrivacyMainActivity hub() throws InterruptedException {
        CryptoApi.init();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        PrivacyMainActivity host = Robolectric.buildActivity(PrivacyMainActivity.class).setup().get();
        host.addPassword(PIN);
        settle();
        return host;
    }

    /**
     * First use: the password screen takes {@link #PIN} twice and stores it; returns the screen it
     * opens next (the security question).
     */
    static Intent create(Application app) throws InterruptedException {
        CryptoApi.init();
        PrivacyPasswordActivity create = Robolectric.buildActivity(PrivacyPasswordActivity.class,
                PrivacyPasswordActivity.baseIntent(app)).setup().get();
        settle();
        create.onPasswordEntered(PIN);
        create.onPasswordEntered(PIN);
        settle();
        return shadowOf(create).getNextStartedActivity();
    }

    /** The locker's entry: the password screen, loaded and waiting for the password. */
    static PrivacyPasswordActivity entry(Application app) throws InterruptedException {
        PrivacyPasswordActivity entry = Robolectric.buildActivity(PrivacyPasswordActivity.class,
                PrivacyPasswordActivity.intentForLocker(app)).setup().get();
        settle();
        return entry;
    }

    /** Enters {@link #PIN} at the locker's entry; returns what the screen starts (the locker). */
    static Intent unlock(Application app) throws InterruptedException {
        PrivacyPasswordActivity entry = entry(app);
        entry.onPasswordEntered(PIN);
        settle();
        return shadowOf(entry).getNextStartedActivity();
    }
}
