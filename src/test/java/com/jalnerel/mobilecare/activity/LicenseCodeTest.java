package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The licence code screen: OK waits for a code of 16 characters; the server refuses every code,
 * so the screen shows the refusal and stays open for another try.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseCodeTest {

    @Test
    public void enteredCodeIsRefused() throws Exception {
        StubServer.start();
        LicenseCodeActivity screen = Robolectric.buildActivity(LicenseCodeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = (EditText) dialog.findViewById(R.id.view_edit);
        View ok = dialog.findViewById(R.id.btn_negative);

        code.setText("ABCD-EFGH-IJKL-");
        assertFalse(ok.isEnabled());
        code.setText("ABCD-EFGH-IJKL-MNOP");
        assertTrue(ok.isEnabled());

        ok.performClick();
        View refused = dialog.findViewById(R.id.view_text1);
        for (int i = 0; i < 300 && refused.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(View.VISIBLE, refused.getVisibility());
        assertEquals("This license code is not valid.", ((TextView) refused).getText().toString());
        assertTrue(ok.isEnabled());
        assertFalse(screen.isFinishing());
    }
}
