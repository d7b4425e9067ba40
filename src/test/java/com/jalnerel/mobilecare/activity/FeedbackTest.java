package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * The drawer's feedback screen: a type is picked, text written, and the feedback goes to the
 * feedback server, which keeps it; the screen then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void writtenFeedbackIsSentAndKeptByTheServer() throws Exception {
        Map<String, Object> feedback = StubServer.start().table("feedback");
        feedback.clear();
        // The drawer's feedback item opens the screen with this intent (MainDrawerController).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
        final FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        assertFalse("nothing to send yet", screen.findViewById(R.id.feedback_submit_button).isEnabled());

        screen.findViewById(R.id.feedback_type_view).performClick();
        ListView types = (ListView) screen.typePopup.getContentView();
        types.performItemClick(null, 1, 1);
        ((EditText) screen.findViewById(R.id.feedback_content_edit)).setText("The scan stops at half way");
        assertTrue(screen.findViewById(R.id.feedback_submit_button).isEnabled());
        screen.findViewById(R.id.feedback_submit_button).performClick();

        UpgradeTest.idleUntil(() -> screen.isFinishing());
        assertTrue(screen.isFinishing());
        @SuppressWarnings("unchecked")
        List<JsonObject> kept = (List<JsonObject>) feedback.get("all");
        assertEquals(1, kept.size());
        assertEquals("The scan stops at half way", kept.get(0).get("content").getAsString());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
