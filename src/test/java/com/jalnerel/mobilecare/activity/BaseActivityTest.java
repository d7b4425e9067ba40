package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.message.MessageCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    public static class ProbeActivity extends BaseActivity {
        final List<String> actions = new ArrayList<>();
        final List<Integer> handled = new ArrayList<>();
        int sdCardRemoved;
        int rightIconTaps;
        int moreIconTaps;
        int leftButtonTaps;

        @Override
        protected void initView(Bundle savedInstanceState) {
            setContentLayout(R.layout.base_function_layout);
        }

        @Override
        protected Object getTitleText() {
            return "Probe";
        }

        @Override
        protected void onNewIntentAction(Intent intent) {
            actions.add(intent.getAction());
        }

        @Override
        protected void handleMessage(Message message) {
            handled.add(message.what);
        }

        @Override
        protected void onSdCardRemoved() {
            sdCardRemoved++;
        }

        @Override
        protected void onDataReady() {
            rightIconTaps++;
        }

        @Override
        protected void onEnterForeground() {
            moreIconTaps++;
        }

        @Override
        protected void onSetupViews() {
            leftButtonTaps++;
        }
    }

    public static class TopBarActivity extends BaseActivity {
        int back;
        int right;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTopBarContentView(R.layout.base_function_layout);
        }

        @Override
        protected Object getTopTitle() {
            return "Top";
        }

        @Override
        protected void onTopBackClick() {
            back++;
        }

        @Override
        protected void onTopBarRightImageClick() {
            right++;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void layoutShowsTheTitleAndMessagesReachTheScreenUntilItIsDestroyed() {
        ActivityController<ProbeActivity> controller = Robolectric.buildActivity(ProbeActivity.class).setup();
        ProbeActivity activity = controller.get();
        assertEquals("Probe", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

        activity.registerMessage("probe_action");
        MessageCenter.getInstance().send(MessageCenter.ACTION_ACTIVITY_EVENT);
        MessageCenter.getInstance().send("probe_action");
        activity.mHandler.sendEmptyMessage(7);
        idle();
        assertEquals(2, activity.actions.size());
        assertEquals(MessageCenter.ACTION_ACTIVITY_EVENT, activity.actions.get(0));
        assertEquals("probe_action", activity.actions.get(1));
        assertEquals(1, activity.handled.size());

        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard")));
        idle();
        assertEquals(1, activity.sdCardRemoved);

        activity.mHandler.sendEmptyMessageDelayed(8, 1000);
        controller.pause().stop().destroy();
        MessageCenter.getInstance().send(MessageCenter.ACTION_ACTIVITY_UPDATE);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(2, activity.actions.size());
        assertEquals(1, activity.handled.size());
    }

    @Test
    public void topBarScreensGetTheirTitleAndTheirBackAndRightImageTaps() {
        TopBarActivity activity = Robolectric.buildActivity(TopBarActivity.class).setup().get();
        assertEquals("Top", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        activity.findViewById(R.id.back_icon).performClick();
        activity.mTopBarRightImageView.performClick();
        activity.mTopBarRightImageView.performClick();
        assertEquals(1, activity.back);
        assertEquals(2, activity.right);
    }

    @Test
    public void titleBarIconsRunTheScreensHooks() {
        ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        activity.findViewById(R.id.right_icon).performClick();
        activity.findViewById(R.id.more_icon).performClick();
        activity.findViewById(R.id.more_icon).performClick();
        activity.findViewById(R.id.left_button).performClick();
        assertEquals(1, activity.rightIconTaps);
        assertEquals(2, activity.moreIconTaps);
        assertEquals(1, activity.leftButtonTaps);
    }

    @Test
    public void startedScreensClearTheTopOfTheStack() {
        ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        activity.startActivity(new Intent(activity, ProbeActivity.class));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
