package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.helper.DeCoderFileTask;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Job 1, the privacy locker: a file picked on the files screen is encrypted into the locker's
 * store and its original removed; unlocking it writes it back where it was, byte for byte.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyFilesHideTest {

    private static void waitFor(Object[] slot) throws InterruptedException {
        for (int i = 0; i < 300 && slot[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(slot[0]);
    }

    @Test
    public void aHiddenFileIsEncryptedAndRestoredByteForByte() throws Exception {
        CryptoApi.init();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        PrivacyMainActivity host = Robolectric.buildActivity(PrivacyMainActivity.class).setup().get();
        host.addPassword("2580");
        settle();
        PasswordInfo info = PrivacyProtectionDao.getInstance().getPassword();
        assertNotNull(info);

        File original = new File(Environment.getExternalStorageDirectory(), "notes/plan.txt");
        original.getParentFile().mkdirs();
        byte[] content = new byte[5000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31 + 7);
        }
        FileOutputStream out = new FileOutputStream(original);
        out.write(content);
        out.close();

        Intent intent = new Intent().putExtra("param2", info);
        PrivacyFilesActivity files = Robolectric.buildActivity(PrivacyFilesActivity.class,
                intent.setClass(host, PrivacyFilesActivity.class)).setup().get();
        final List<PrivacyProtectionInfo> restored = new ArrayList<>();
        final Object[] ended = new Object[1];
        files.onAddItem();
        Intent pick = shadowOf(files).getNextStartedActivityForResult().intent;
        assertEquals(FreeRockFileBrowseActivity.class.getName(), pick.getComponent().getClassName());
        Intent picked = new Intent().putStringArrayListExtra("result_data_key",
                new ArrayList<>(Collections.singletonList(original.getPath())));
        shadowOf(files).receiveResult(pick, Activity.RESULT_OK, picked);
        settle();

        assertFalse(original.exists());
        List<PrivacyProtectionInfo> stored = PrivacyProtectionDao.getInstance().queryAllPrivacyInfo(info,
                files.getInfoType());
        assertEquals(1, stored.size());
        File encrypted = new File(stored.get(0).mDecodeFile);
        assertTrue(encrypted.isFile());
        assertFalse(Arrays.equals(content, Files.readAllBytes(encrypted.toPath())));

        new DeCoderFileTask(files, new DeCoderFileTask.CallBackListener() {
            public void deCodeSucess(PrivacyProtectionInfo item) {
                restored.add(item);
            }

            public void deleteSucess(PrivacyProtectionInfo item) {
            }

            public void deCodeError(PrivacyProtectionInfo item, String error) {
                ended[0] = error;
            }

            public void deleteError(PrivacyProtectionInfo item, String error) {
            }

            public void end(String newDir) {
                if (ended[0] == null) {
                    ended[0] = "end";
                }
            }
        }, stored, true).start();
        waitFor(ended);

        assertEquals("end", ended[0]);
        assertEquals(1, restored.size());
        assertArrayEquals(content, Files.readAllBytes(original.toPath()));
        assertFalse(encrypted.exists());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }
}
