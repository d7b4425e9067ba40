package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.BlackWhiteListDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The popup the block receivers open after a call from an unknown number: the missed-call tip
 * shows the number and puts it on the black list.
 */
@RunWith(RobolectricTestRunner.class)
// The popup needs no part of the app beyond an Application.
@Config(application = Application.class)
public class CallerPopupTest {

    @Test
    public void missedCallTipAddsTheCallerToTheBlackList() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PopupDialogActivity.class)
                .putExtra("param1", "5550001")
                .putExtra("param2", PopupDialogActivity.TYPE_PRIMARY);
        PopupDialogActivity popup = Robolectric.buildActivity(PopupDialogActivity.class, intent).setup().get();

        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("5550001", ((TextView) tip.findViewById(R.id.comment)).getText().toString());
        tip.findViewById(R.id.view_layout4).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(tip.isShowing());
        assertEquals(1, new BlackWhiteListDao(app).get("5550001").getType());
        assertTrue(popup.isFinishing());
    }
}
