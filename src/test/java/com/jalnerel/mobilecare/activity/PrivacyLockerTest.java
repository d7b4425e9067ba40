package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.storage.PrivateDataDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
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

    @Before
    public void forgetTheStores() throws Exception {
        PrivacyPassword.forgetStores();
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

    @Test
    public void aFileHiddenInTheHubsLockerOpensInItsViewer() throws Exception {
        PrivacyMainActivity host = PrivacyPassword.hub();
        File original = new File(Environment.getExternalStorageDirectory(), "notes/plan.txt");
        original.getParentFile().mkdirs();
        Files.write(original.toPath(), "meet at noon".getBytes());
        Intent list = new Intent(host, PrivacyFilesActivity.class)
                .putExtra("param2", PrivacyProtectionDao.getInstance().getPassword());
        PrivacyFilesActivity files = Robolectric.buildActivity(PrivacyFilesActivity.class, list).setup().get();
        files.onAddItem();
        shadowOf(files).receiveResult(shadowOf(files).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result_data_key",
                        new ArrayList<>(Collections.singletonList(original.getPath()))));
        PrivacyPassword.settle();

        files = Robolectric.buildActivity(PrivacyFilesActivity.class, list).setup().get();
        PrivacyPassword.settle();
        files.findViewById(R.id.layout_data_1_1).performClick();
        Activity viewer = Robolectric.buildActivity(SeeFilesActivity.class, shadowOf(files).getNextStartedActivity())
                .setup().get();
        PrivacyPassword.settle();

        assertFalse(viewer.isFinishing());
        List<String> shown = new ArrayList<>();
        texts(viewer.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("plan.txt"));
    }
}
