package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.stubserver.StubServer;
import com.jalnerel.mobilecare.storage.AccountPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    static AccountManagerActivity createAccount(String email, String password) {
        AccountManagerActivity screen = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edittext_register_email)).setText(email);
        ((EditText) screen.findViewById(R.id.edittext_register_password)).setText(password);
        screen.findViewById(R.id.btn_continue_manager).performClick();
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
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        assertFalse(AccountPreferences.getInstance().isLoggedIn());
        assertNull(server.table("accounts").get("owner@"));
    }
}
