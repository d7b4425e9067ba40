package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.storage.PrivateDataDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The privacy locker after an unlock: its file tabs finish loading what the store holds, and the
 * contacts tab lists the private numbers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyLockerTest {

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void unlockedLockerListsItsTabsAndPrivateNumbers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyPassword.create(app);
        Intent intent = PrivacyPassword.unlock(app);
        PasswordInfo passwordInfo = (PasswordInfo) intent.getSerializableExtra("param1");
        PrivateDataDatabase.getInstance().addItem(passwordInfo, "5551234", "Ann");

        Activity locker = Robolectric.buildActivity(PrivacyLockerActivity.class, intent).setup().get();
        PrivacyPassword.settle();

        List<String> shown = new ArrayList<>();
        texts(locker.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Ann"));
        assertTrue(shown.toString(), shown.contains("No records found"));
        assertFalse(shown.toString(), shown.contains("Loading…"));
    }
}
