package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDialogActivityTest {

    public static class ConfirmActivity extends BaseDialogActivity {
        int positive;
        int negative;

        @Override
        protected void onCreate(Bundle icicle) {
            super.onCreate(icicle);
            setHeaderText("Remove");
            setMessageText("Remove the item?");
        }

        @Override
        protected void onPositiveClick() {
            positive++;
        }

        @Override
        protected void onNegativeClick() {
            negative++;
        }
    }

    @Test
    public void buttonsShowOnlyOnceSetAndEachCallsItsOwnHandler() {
        ConfirmActivity activity = Robolectric.buildActivity(ConfirmActivity.class).setup().get();
        Button ok = (Button) activity.findViewById(R.id.button_positive);
        Button cancel = (Button) activity.findViewById(R.id.button_negative);
        assertEquals(View.GONE, activity.findViewById(R.id.button_container).getVisibility());
        assertEquals("Remove", ((TextView) activity.findViewById(R.id.d_alert_title)).getText().toString());

        activity.setPositiveButton("OK");
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals(View.GONE, cancel.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.d_divider_bottom).getVisibility());

        activity.setNegativeButton("Cancel");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.d_divider_bottom).getVisibility());

        ok.performClick();
        ok.performClick();
        cancel.performClick();
        assertEquals(2, activity.positive);
        assertEquals(1, activity.negative);
    }
}
