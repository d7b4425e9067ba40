package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.PaymentGuardSettings;
import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.fragment.ProtectionIntroFragment;
import com.jalnerel.mobilecare.fragment.ProtectionOnFragment;
import com.jalnerel.mobilecare.helper.AccountTypeHelper;
import com.jalnerel.mobilecare.helper.PaymentAppInfo;
import com.jalnerel.mobilecare.helper.PaymentAppManager;
import com.jalnerel.mobilecare.message.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * The payment guard screen lists the guarded payment apps with the "other app" entry last. Its
 * switch turns the guard on only for a pro account, through the scan panel; for a free one it
 * opens no panel and the guard stays off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentGuardTest {

    /** The account type helper keeps the account store of the first test's app: start anew. */
    @Before
    public void forgetAccountTypeHelper() throws Exception {
        forgetAccountTypeHelperState();
    }

    static void forgetAccountTypeHelperState() throws Exception {
        java.lang.reflect.Field instance = AccountTypeHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static PaymentGuardActivity openWithGuardOff(int accountType) throws Exception {
        EventBus.getInstance().register(RuntimeEnvironment.getApplication());
        new AccountManagerConfig().setAccountType(accountType);
        PaymentGuardSettings.getInstance().setEnabled(false);
        PaymentGuardActivity screen = Robolectric.buildActivity(PaymentGuardActivity.class).setup().get();
        for (int i = 0; i < 100 && screen.adapter.getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the other-app entry is listed", screen.adapter.getItemCount() >= 1);
        return screen;
    }

    @Test
    public void freeAccountCannotTurnTheGuardOn() throws Exception {
        PaymentGuardActivity screen = openWithGuardOff(0);

        screen.findViewById(R.id.security_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PaymentGuardSettings.getInstance().isEnabled());
        assertTrue(screen.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.risk_icon).getVisibility());
    }

    @Test
    public void proAccountTurnsTheGuardOnThroughTheScan() throws Exception {
        PaymentGuardActivity screen = openWithGuardOff(1);

        screen.findViewById(R.id.security_toggle).performClick();
        for (int i = 0; i < 200 && !PaymentGuardSettings.getInstance().isEnabled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertTrue(PaymentGuardSettings.getInstance().isEnabled());

        // The panel's button (a ripple button: clicks come from touches) closes it; the screen
        // then shows the guard on.
        View close = screen.findViewById(R.id.btn_stop_scan);
        long now = SystemClock.uptimeMillis();
        close.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        close.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(screen.getString(R.string.enabled),
                ((TextView) screen.findViewById(R.id.enable_status)).getText().toString());
    }

    /**
     * The other version's payment protection screen: off, then its intro, whose button turns the
     * protection on for a pro account only; a payment app picked while on gets the checks, then
     * the panel's button opens it.
     */
    @Test
    public void protectionScreenTurnsOnThroughItsIntroForAProAccountOnly() throws Exception {
        new AccountManagerConfig().setAccountType(0);
        PaymentGuardSettings.getInstance().setEnabled(false);
        PaymentProtectionActivity screen = Robolectric.buildActivity(PaymentProtectionActivity.class).setup().get();
        screen.findViewById(R.id.state_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.state_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PaymentGuardSettings.getInstance().isEnabled());
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof ProtectionIntroFragment);

        forgetAccountTypeHelperState();
        new AccountManagerConfig().setAccountType(1);
        screen.findViewById(R.id.state_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PaymentGuardSettings.getInstance().isEnabled());
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof ProtectionOnFragment);

        PaymentAppInfo app = new PaymentAppInfo();
        app.packageName = screen.getPackageName();
        screen.onViewAction(null, ProtectionOnFragment.ACTION, app);
        for (int i = 0; i < 100 && !screen.confirmButton.isEnabled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        screen.confirmButton.performClick();
        assertEquals(screen.getPackageName(), shadowOf(screen).getNextStartedActivity().getPackage());
    }

    /** The guarded apps screen, once closed, no longer hears of payment app changes. */
    @Test
    public void closedPaymentAppsScreenStopsListeningForAppChanges() throws Exception {
        PaymentGuardSettings.getInstance().setEnabled(true);
        ActivityController<PaymentAppSetActivity> controller =
                Robolectric.buildActivity(PaymentAppSetActivity.class).setup();
        java.lang.reflect.Field field = PaymentAppManager.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(null);
        assertTrue("the open screen listens", listeners.contains(controller.get()));

        controller.pause().stop().destroy();
        assertFalse(listeners.contains(controller.get()));
    }
}
