package com.jalnerel.mobilecare.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.ReceivedCallTipActivity;
import com.jalnerel.mobilecare.dao.BlockConfig;
import com.jalnerel.mobilecare.service.MobileCareService;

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
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The received-call tip: an answered call from a number that is no contact opens one tip when
 * it ends while the tip switch is on (none while it is off, with the app's call receivers
 * running), which shows the number and hands it to the contact editor; a call that was never
 * answered opens nothing, and neither does an outgoing call made after an answered one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReceivedCallTipTest.ManagedDialogs.class)
public class ReceivedCallTipTest {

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

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowTelephonyManager telephony =
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

    /** The PHONE_STATE broadcast as the phone sends it, after the call state changed. */
    private void callState(int state, String extraState) {
        telephony.setCallState(state, "5550123");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState)
                .putExtra("incoming_number", "5550123"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void answeredCall() {
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
    }

    @Test
    public void answeredUnknownCallerOpensOneTip() {
        Robolectric.buildService(MobileCareService.class).create();
        shadowOf(app).clearNextStartedActivities();
        // Blocking on, as a phone's defaults have it (the host has no telephony), so the block
        // receiver follows the call too.
        new BlockConfig().setBlockMode(BlockConfig.BLOCK_MODE_BLACK_LIST);
        new BlockConfig().setBlockTipShow(false);
        answeredCall();
        assertNull(shadowOf(app).getNextStartedActivity());

        new BlockConfig().setBlockTipShow(true);
        answeredCall();
        Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(ReceivedCallTipActivity.class.getName(), tip.getComponent().getClassName());
        assertNull("one tip per call", shadowOf(app).getNextStartedActivity());

        Robolectric.buildActivity(ReceivedCallTipActivity.class, tip).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("5550123", ((TextView) dialog.findViewById(R.id.comment)).getText().toString());
        dialog.findViewById(R.id.view_layout2).performClick();
        assertEquals("5550123", shadowOf(app).getNextStartedActivity().getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void outgoingCallAfterAnAnsweredOneOpensNoTip() {
        new BlockConfig().setBlockTipShow(true);
        answeredCall();
        assertEquals(ReceivedCallTipActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "5550123"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unansweredCallOpensNothing() {
        new BlockConfig().setBlockTipShow(true);
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
