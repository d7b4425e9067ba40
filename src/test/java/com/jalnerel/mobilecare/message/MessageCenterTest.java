package com.jalnerel.mobilecare.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Application;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCenterTest {

    private static class Recorder implements MessageListener {
        final List<Intent> received = new ArrayList<Intent>();

        @Override
        public void onMessageReceived(Intent intent) {
            received.add(intent);
        }
    }

    @Test
    public void deliversToListenersOfThatMessageOnMainThreadUntilUnregistered() {
        MessageCenter center = MessageCenter.getInstance();
        Recorder screen = new Recorder();
        Recorder other = new Recorder();
        center.register(MessageCenter.MSG_SCREEN_ON, screen);
        center.register(MessageCenter.MSG_SCREEN_OFF, other);

        center.send(MessageCenter.MSG_SCREEN_ON);
        assertTrue("delivery waits for the main looper", screen.received.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.received.size());
        assertEquals(MessageCenter.MSG_SCREEN_ON, screen.received.get(0).getAction());
        assertTrue(other.received.isEmpty());

        center.unregister(MessageCenter.MSG_SCREEN_ON, screen);
        center.send(MessageCenter.MSG_SCREEN_ON);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.received.size());
        center.unregister(MessageCenter.MSG_SCREEN_OFF, other);
    }

    @Test
    public void valuesSentWithAMessageArriveAsExtras() throws Exception {
        MessageCenter center = MessageCenter.getInstance();
        Recorder recorder = new Recorder();
        center.register(MessageCenter.BLOCK_COUNTS, recorder);
        final Map<String, String> values = new HashMap<String, String>();
        values.put("call", "3");
        values.put("sms", null);
        // Sent from a worker thread, as the block receivers do.
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                MessageCenter.getInstance().send(MessageCenter.BLOCK_COUNTS, values);
            }
        });
        sender.start();
        sender.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recorder.received.size());
        assertEquals("3", recorder.received.get(0).getStringExtra("call"));
        assertNull(recorder.received.get(0).getStringExtra("sms"));
        center.unregister(MessageCenter.BLOCK_COUNTS, recorder);
    }
}
