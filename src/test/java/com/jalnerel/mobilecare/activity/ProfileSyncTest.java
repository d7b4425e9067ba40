package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The drawer's licence button: it first syncs the profile with the server, whose answer replaces
 * the plan stored on the device (a premium type kept only on the device goes back to free), then
 * opens the licence dialog, whose code the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSyncTest {

    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void syncTakesTheServersPlanAndTheLicenceCodeIsRefused() throws Exception {
        StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AccountPreferences account = AccountPreferences.getInstance();
        account.setAccountType(1);
        final Dialog before = ShadowDialog.getLatestDialog();

        AccountManagerTest.tap(main.findViewById(R.id.quick_update));
        idleUntil(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.license_code_edit) != null);

        assertFalse(account.isTypeOne());
        Dialog licence = ShadowDialog.getLatestDialog();
        ((EditText) licence.findViewById(R.id.license_code_edit)).setText("ABCD-EFGH-IJKL-MNOP");
        licence.findViewById(R.id.second_button).performClick();
        final View refused = licence.findViewById(R.id.dialog_hint);
        idleUntil(() -> refused.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, refused.getVisibility());
        assertEquals("This license code is not valid.", ((TextView) refused).getText().toString());
        assertFalse(account.isTypeOne());
    }
}
