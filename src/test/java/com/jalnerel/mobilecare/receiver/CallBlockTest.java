package com.jalnerel.mobilecare.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BlockCallTipActivity;
import com.jalnerel.mobilecare.activity.BlockHistoryMainActivity;

import com.jalnerel.mobilecare.dao.BlackWhiteListDao;
import com.jalnerel.mobilecare.dao.BlockConfig;
import com.jalnerel.mobilecare.dao.BlockHistoryDao;
import com.jalnerel.mobilecare.dao.PopupDialogDao;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.message.MessageListener;
import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.model.BlockHistoryEntity;
import com.jalnerel.mobilecare.model.PopupDialog;
import com.jalnerel.mobilecare.service.MobileCareService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Call blocking in the black-list mode: a call from a black-listed number is ended and logged in
 * the block history once; a call from another number is not. The notification of the block opens the
 * history screen, which lists the blocked call. In the white-list mode an unknown caller is blocked
 * under its own name, not under that of a black-listed number blocked before. A blocked-call tip
 * kept for later is shown once the home screen is up, and only once. The tip screen stays open
 * while any of its tips is.
 */
@RunWith(RobolectricTestRunner.class)
public class CallBlockTest {

    /** A call as the phone reports it: the PHONE_STATE broadcast and the call state, ringing then idle. */
    private static void call(Application app, String number) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        String[] states = {TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE};
        int[] callStates = {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE};
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, states[i])
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(tm).setCallState(callStates[i], number);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void callFromBlackListedNumberIsLogged() {
        Application app = RuntimeEnvironment.getApplication();
        new BlockConfig().setBlockMode(0);
        new BlockConfig().setBlockPushSwitch(true);
        BlackWhiteList spam = new BlackWhiteList();
        spam.setPhoneNumber("5550001");
        spam.setType(1);
        new BlackWhiteListDao(app).insert(spam);
        Robolectric.buildService(MobileCareService.class).create();

        call(app, "5559999");
        call(app, "5550001");

        List<BlockHistoryEntity> blocked = new BlockHistoryDao(app).queryByType("call_log");
        assertEquals(1, blocked.size());
        assertEquals("5550001", blocked.get(0).getPhoneNumber());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = null;
        int shown = 0;
        for (Notification notification : shadowOf(nm).getAllNotifications()) {
            Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
            if (intent.getComponent() != null
                    && BlockHistoryMainActivity.class.getName().equals(intent.getComponent().getClassName())) {
                open = intent;
                shown++;
            }
        }
        assertEquals(1, shown);
        BlockHistoryMainActivity history = Robolectric.buildActivity(BlockHistoryMainActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = history.findViewById(R.id.lv_block_history_list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.GONE, history.findViewById(R.id.layout_no_block_history).getVisibility());
    }

    @Test
    public void whiteListModeBlocksAnUnknownCallerUnderItsOwnName() {
        Application app = RuntimeEnvironment.getApplication();
        new BlockConfig().setBlockMode(0);
        BlackWhiteList spam = new BlackWhiteList();
        spam.setPhoneNumber("5550002");
        spam.setContactName("Spammer");
        spam.setType(1);
        new BlackWhiteListDao(app).insert(spam);
        Robolectric.buildService(MobileCareService.class).create();

        call(app, "5550002");
        new BlockConfig().setBlockMode(1);
        call(app, "5557777");

        BlockHistoryEntity unknown = null;
        for (BlockHistoryEntity entry : new BlockHistoryDao(app).queryByType("call_log")) {
            if ("5557777".equals(entry.getPhoneNumber())) {
                assertNull(unknown);
                unknown = entry;
            }
        }
        assertNull(unknown.getDisplayName());
    }

    @Test
    public void aKeptBlockedCallTipIsShownOnceOnTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        PopupDialog tip = new PopupDialog();
        tip.setDialogId(5550003);
        tip.setNumber("5550003");
        tip.setDate(1000L);
        new PopupDialogDao(app).insert(tip);
        // The launcher is on top.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
        final List<String> shown = new ArrayList<String>();
        MessageListener tips = new MessageListener() {
            @Override
            public void onMessageReceived(Intent intent) {
                shown.add(intent.getStringExtra("ARG_INCOMING_NUMBER"));
            }
        };
        MessageCenter.getInstance().register(MessageCenter.MSG_SHOW_BLOCK_CALL_TIP, tips);

        BlockCallTipCheckReceiver check = new BlockCallTipCheckReceiver();
        check.onReceive(app, new Intent());
        check.onReceive(app, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        MessageCenter.getInstance().unregister(MessageCenter.MSG_SHOW_BLOCK_CALL_TIP, tips);

        assertEquals(Arrays.asList("5550003"), shown);
    }

    /**
     * A device's managed dialogs: showDialog makes a dialog with onCreateDialog(id, args) and
     * removeDialog drops it (Robolectric's showDialog calls only onCreateDialog(id)).
     */
    @Implements(Activity.class)
    public static class ManagedDialogs extends ShadowActivity {
        @RealObject
        Activity activity;

        @Implementation
        protected boolean showDialog(int id, Bundle args) {
            return reflector(Framework.class, activity).showDialog(id, args);
        }

        @Implementation
        protected void removeDialog(int id) {
            reflector(Framework.class, activity).removeDialog(id);
        }

        @ForType(Activity.class)
        interface Framework {
            @Direct
            boolean showDialog(int id, Bundle args);

            @Direct
            void removeDialog(int id);
        }
    }

    /** What opens the tip screen for a blocked call: the dialog's id and the call. */
    private static Intent tip(int dialogId, String number) {
        Bundle call = new Bundle();
        call.putString(BlockCallTipActivity.ACTION_MISSED_CALL_ARG_INCOMING_NUMBER, number);
        call.putString(BlockCallTipActivity.ACTION_MISSED_CALL_ARG_CALL_TIME, "1000");
        return new Intent(RuntimeEnvironment.getApplication(), BlockCallTipActivity.class)
                .putExtra(BlockCallTipActivity.INTENT_ARG_DIALOG_ID, dialogId)
                .putExtra(BlockCallTipActivity.INTENT_ARG_DIALOG_ARGS, call);
    }

    /** A caller's tip, closed and shown again for a new call while another tip is open, closes alone. */
    @Test
    @Config(shadows = ManagedDialogs.class)
    public void aTipShownAgainAndClosedLeavesTheOtherTipOpen() {
        ActivityController<BlockCallTipActivity> screen =
                Robolectric.buildActivity(BlockCallTipActivity.class, tip(5550004, "5550004")).setup();
        Dialog first = ShadowDialog.getLatestDialog();
        screen.newIntent(tip(5550005, "5550005"));
        Dialog other = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.view_layout1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        screen.newIntent(tip(5550004, "5550004"));
        ShadowDialog.getLatestDialog().findViewById(R.id.view_layout1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the other tip stays open", screen.get().isFinishing());
        other.findViewById(R.id.view_layout1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the last tip closed closes the screen", screen.get().isFinishing());
        assertTrue("no tip is kept", new PopupDialogDao(RuntimeEnvironment.getApplication()).queryAll().isEmpty());
    }

    @Test
    @Config(shadows = ManagedDialogs.class)
    public void aTipShowsItsCallersNumber() {
        Robolectric.buildActivity(BlockCallTipActivity.class, tip(5550006, "5550006")).setup();
        Dialog tip = ShadowDialog.getLatestDialog();
        String shown = ((TextView) tip.findViewById(R.id.comment)).getText().toString();
        tip.findViewById(R.id.view_layout1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5550006", shown);
    }
}
