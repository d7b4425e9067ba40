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
import com.jalnerel.mobilecare.helper.AccountListener;
import com.jalnerel.mobilecare.helper.AccountManager;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.stubserver.AccountRoutes;
import com.jalnerel.mobilecare.stubserver.StubServer;
import com.jalnerel.mobilecare.storage.AccountPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The account screen: a new account is created on the server from its form and the screen then
 * shows it signed in, without the form; an address that is no email is refused before anything is sent; after a
 * sign-out only the account's own password signs in again, and the backup time it cleared still
 * reads; its change-password row changes the password on the server only when the old one is right.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManagerTest {

    /**
     * The account store is one for the whole run: each test starts signed out, with the account
     * services made anew for its app.
     */
    @org.junit.Before
    public void signedOut() throws Exception {
        AccountPreferences.getInstance().logout();
        for (Class<?> c : new Class<?>[] {com.jalnerel.mobilecare.helper.AccountManager.class,
                com.jalnerel.mobilecare.helper.AccountChecker2.class}) {
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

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
        assertFalse("no sign-up form once signed in", screen.findViewById(R.id.btn_continue_manager).isShown());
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

    @Test
    public void signOutThenOnlyTheRightPasswordSignsIn() throws Exception {
        // The server's sign-ins (token -> account) tell who is signed in.
        final java.util.Map<String, Object> signedIn = StubServer.start().table("account_tokens");
        AccountManagerActivity screen = createAccount("walker@example.com", "secret2");
        idleUntil(() -> signedIn.containsValue("walker@example.com"));

        Thread.sleep(600); // the screen drops a second tap within 500 ms
        screen.findViewById(R.id.signedin_group).findViewById(R.id.lyt_sign_out).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.second_button).performClick();
        idleUntil(() -> !signedIn.containsValue("walker@example.com"));
        assertFalse(signedIn.containsValue("walker@example.com"));

        // The account screen opened again: its mode switch turns the form to "sign in".
        screen = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        screen.findViewById(R.id.lyt_registration).findViewById(R.id.tv_email).performClick();
        ((EditText) screen.findViewById(R.id.edittext_register_email)).setText("walker@example.com");
        ((EditText) screen.findViewById(R.id.edittext_register_password)).setText("wrong22");
        Thread.sleep(600);
        tap(screen.findViewById(R.id.btn_continue_manager));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(signedIn.containsValue("walker@example.com"));

        ((EditText) screen.findViewById(R.id.edittext_register_password)).setText("secret2");
        Thread.sleep(600);
        tap(screen.findViewById(R.id.btn_continue_manager));
        idleUntil(() -> signedIn.containsValue("walker@example.com"));
        assertTrue(signedIn.containsValue("walker@example.com"));
    }

    @Test
    public void backupTimeReadsAfterSignOut() throws Exception {
        StubServer.start();
        AccountPreferences account = AccountPreferences.getInstance();
        createAccount("reader@example.com", "secret4");
        idleUntil(account::isLoggedIn);

        assertTrue(account.logout());
        // The main screen's drawer reads it once the account signs in again.
        assertEquals(0L, account.getBackupTime());
    }

    /** The app's toasts show their message in a view of their own. */
    static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null
                : ((android.widget.TextView) toast.getView().findViewById(R.id.view_toast_msg)).getText().toString();
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() throws Exception {
        StubServer server = StubServer.start();
        final AccountManagerActivity screen = createAccount("keeper@example.com", "secret3");
        idleUntil(() -> AccountPreferences.getInstance().isLoggedIn());
        String oldHash = ((com.google.gson.JsonObject) server.table("accounts").get("keeper@example.com"))
                .get("hash").getAsString();

        Thread.sleep(600); // the screen drops a second tap within 500 ms
        screen.findViewById(R.id.signedin_group).findViewById(R.id.lyt_change_password).performClick();
        android.content.Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ModifyPwdActivity.class.getName(), opened.getComponent().getClassName());
        ModifyPwdActivity change = Robolectric.buildActivity(ModifyPwdActivity.class, opened).setup().get();

        ((EditText) change.findViewById(R.id.old_password_et)).setText("wrong33");
        ((EditText) change.findViewById(R.id.new_password_et)).setText("newpass3");
        ((EditText) change.findViewById(R.id.confirm_new_password_et)).setText("newpass3");
        tap(change.findViewById(R.id.ok_btn));
        idleUntil(() -> change.getString(R.string.password_error).equals(toastText()));
        assertEquals(change.getString(R.string.password_error), toastText());
        assertEquals(oldHash, ((com.google.gson.JsonObject) server.table("accounts").get("keeper@example.com"))
                .get("hash").getAsString());
        assertFalse(change.isFinishing());

        ((EditText) change.findViewById(R.id.old_password_et)).setText("secret3");
        tap(change.findViewById(R.id.ok_btn));
        idleUntil(change::isFinishing);
        assertTrue(change.isFinishing());
        assertFalse(oldHash.equals(((com.google.gson.JsonObject) server.table("accounts").get("keeper@example.com"))
                .get("hash").getAsString()));
    }

    /** LoginActivity's register and change-password forms send the password as the sign-in does. */
    @Test
    public void accountFromTheLoginFormsSignsInWithItsPassword() throws Exception {
        StubServer.start();
        EventBus.getInstance().register(RuntimeEnvironment.getApplication());
        android.content.Intent open = new android.content.Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        LoginActivity register = Robolectric.buildActivity(LoginActivity.class,
                open.putExtra("account_type", "register")).setup().get();
        ((EditText) register.findViewById(R.id.username_edit)).setText("former@example.com");
        ((EditText) register.findViewById(R.id.password_edit)).setText("secret5");
        ((EditText) register.findViewById(R.id.confirm_password_edit)).setText("secret5");
        register.findViewById(R.id.sign_up_btn).performClick();
        idleUntil(register::isFinishing);
        assertTrue(register.isFinishing());

        org.robolectric.shadows.ShadowToast.reset();
        LoginActivity modify = Robolectric.buildActivity(LoginActivity.class,
                open.putExtra("account_type", "modifypwd")).setup().get();
        ((EditText) modify.findViewById(R.id.retrieve_password_edit)).setText("former@example.com");
        ((EditText) modify.findViewById(R.id.old_password_edit)).setText("secret5");
        ((EditText) modify.findViewById(R.id.new_password_edit)).setText("newpass5");
        ((EditText) modify.findViewById(R.id.confirm_password_edit)).setText("newpass5");
        modify.findViewById(R.id.reset_password_submit_btn).performClick();
        idleUntil(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > 0);

        org.robolectric.shadows.ShadowToast.reset();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.edittext_account)).setText("former@example.com");
        ((EditText) signIn.findViewById(R.id.edittext_password)).setText("newpass5");
        signIn.findViewById(R.id.contact_account_login_ok).performClick();
        idleUntil(() -> signIn.isFinishing() || org.robolectric.shadows.ShadowToast.shownToastCount() > 0);
        assertTrue("signed in with the changed password", signIn.isFinishing());
    }

    /** A logout that the last one's report starts, once busy is clear, gets a report of its own. */
    @Test
    public void aLogoutStartedFromTheLastOnesReportIsReportedToo() throws Exception {
        StubServer server = StubServer.start();
        CountDownLatch secondSent = new CountDownLatch(1);
        AtomicReference<Thread> first = new AtomicReference<>();
        // each logout fails; the second is answered once the first one's thread has ended
        server.apiType("logout", (message, request) -> {
            if (first.get() != null && secondSent.getCount() == 1) {
                secondSent.countDown();
                first.get().join(5000);
            }
            throw new StubServer.ApiError(StubServer.RESULT_SERVER_ERROR, "refused");
        });
        List<Object> failures = new CopyOnWriteArrayList<>();
        AccountManager manager = AccountManager.getInstance();
        manager.setListener((AccountListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {AccountListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onLogoutFailed") && failures.add(args[0]) && failures.size() == 1) {
                        first.set(Thread.currentThread());
                        manager.logout();
                        secondSent.await(5, TimeUnit.SECONDS);
                    }
                    return null;
                }));
        try {
            manager.logout();
            idleUntil(() -> failures.size() == 2);
            assertEquals(Arrays.asList(StubServer.RESULT_SERVER_ERROR, StubServer.RESULT_SERVER_ERROR), failures);
        } finally {
            new AccountRoutes().register(server);
        }
    }

    /** A Google token that needs the user (here Play services, which this host lacks) sends the user to what it needs. */
    @Test
    public void aGoogleTokenThatNeedsTheUserAsksThem() throws Exception {
        AccountManagerActivity screen = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        Constructor<?> token = Class.forName("com.jalnerel.mobilecare.privacy.GoogleTokenThread")
                .getDeclaredConstructors()[0];
        token.setAccessible(true);
        Thread fetch = (Thread) token.newInstance(screen.getSupportFragmentManager().getFragments().get(0), "owner@example.com");
        fetch.start();
        fetch.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue("the user is asked", asked != null);
        assertEquals("com.android.vending", asked.intent.getPackage());
    }
}
