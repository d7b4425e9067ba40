package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.BlackWhiteListDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The popup the block receivers open after a call from an unknown number: the missed-call tip
 * shows the number and puts it on the black list; the received-call tip shows the number and hands
 * it to the contact editor.
 */
@RunWith(RobolectricTestRunner.class)
// The missed-call popup needs no part of the app beyond an Application.
@Config(application = Application.class)
public class CallerPopupTest {

    /**
     * Robolectric's Activity.showDialog(id, args) calls onCreateDialog(id) without the args; this
     * runs the platform's own showDialog, which hands them to onCreateDialog(id, args).
     */
    @Implements(Activity.class)
    public static class ManagedDialogs extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        @Override
        protected boolean showDialog(int id, Bundle args) {
            return reflector(PlatformActivity.class, activity).showDialog(id, args);
        }
    }

    @ForType(Activity.class)
    interface PlatformActivity {
        @Direct
        boolean showDialog(int id, Bundle args);
    }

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

    /** An answered call from a number that is no contact: the manifest's call receiver opens the tip. */
    @Test
    @Config(application = MobileCare.class, shadows = CallerPopupTest.ManagedDialogs.class)
    public void receivedCallTipShowsTheNumberAndAddsItToContacts() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        int[] states = {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE};
        for (int state : states) {
            shadowOf(tm).setCallState(state, "5550002");
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("incoming_number", "5550002"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent started;
        Intent tipIntent = null;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (ReceivedCallTipActivity.class.getName().equals(started.getComponent().getClassName())) {
                tipIntent = started;
            }
        }
        Robolectric.buildActivity(ReceivedCallTipActivity.class, tipIntent).setup();

        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("5550002", ((TextView) tip.findViewById(R.id.comment)).getText().toString());
        tip.findViewById(R.id.view_layout2).performClick();
        assertEquals("5550002", shadowOf(app).getNextStartedActivity().getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }
}
