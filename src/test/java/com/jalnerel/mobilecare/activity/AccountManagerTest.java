package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.stubserver.StubServer;
import com.jalnerel.mobilecare.storage.AccountPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The account screen: a new account is created on the server from its form and the screen then
 * shows it signed in; an address that is no email is refused before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManagerTest {

    static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The form's button is a ripple button: a click is a tap, delivered when the ripple ends. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static AccountManagerActivity createAccount(String email, String password) {
        // The app registers its event bus at start; the account store reports through it.
        EventBus.getInstance().register(RuntimeEnvironment.getApplication());
        AccountManagerActivity screen = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edittext_register_email)).setText(email);
        ((EditText) screen.findViewById(R.id.edittext_register_password)).setText(password);
        tap(screen.findViewById(R.id.btn_continue_manager));
        return screen;
    }

    @Test
    public void newAccountIsCreatedAndShownSignedIn() throws Exception {
        StubServer server = StubServer.start();
        AccountPreferences account = AccountPreferences.getInstance();

        final AccountManagerActivity screen = createAccount("owner@example.com", "secret1");
        idleUntil(() -> account.isLoggedIn()
                && screen.findViewById(R.id.signedout_group).getVisibility() == View.GONE);

        assertTrue(account.isLoggedIn());
        assertEquals("owner@example.com", account.getEmail());
        assertTrue(server.table("accounts").containsKey("owner@example.com"));
        assertEquals(View.GONE, screen.findViewById(R.id.signedout_group).getVisibility());
        // The server sells nothing: the new account is a free one.
        assertFalse(account.isTypeOne());
    }

    @Test
    public void addressThatIsNoEmailIsRefused() throws Exception {
        StubServer server = StubServer.start();

        createAccount("owner@", "secret1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNull(server.table("accounts").get("owner@"));
    }
}
