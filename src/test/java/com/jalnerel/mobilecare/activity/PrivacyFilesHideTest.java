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
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.helper.DeCoderFileTask;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

    @Before
    public void forgetTheStores() throws Exception {
        PrivacyPassword.forgetStores();
    }

    @Test
    public void aHiddenFileIsEncryptedAndRestoredByteForByte() throws Exception {
        PrivacyMainActivity host = PrivacyPassword.hub();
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
            public void deCodeSuccess(PrivacyProtectionInfo item) {
                restored.add(item);
            }

            public void deleteSuccess(PrivacyProtectionInfo item) {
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

    /** A PNG photo of the given size in the camera folder, as a user's own photo. */
    static File photo(String name, int width, int height) throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        photo.getParentFile().mkdirs();
        FileOutputStream png = new FileOutputStream(photo);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        return photo;
    }

    @Test
    public void aPhotoPickedThroughTheLockersAddIsHidden() throws Exception {
        File photo = photo("beach.jpg", 8, 8);
        PrivacyMainActivity host = PrivacyPassword.hub();

        host.findViewById(R.id.btn_add).performClick();
        PopupWindow add = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) add.getContentView().findViewById(R.id.layout_parent)).getChildAt(0).performClick();
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        FreeRockFileBrowseActivity browser = Robolectric.buildActivity(FreeRockFileBrowseActivity.class, pick)
                .setup().get();
        settle();
        GridView grid = (GridView) browser.findViewById(R.id.view_gridview);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        browser.findViewById(R.id.privacy_backup_files_btn).performClick();
        Intent picked = shadowOf(browser).getResultIntent();
        assertEquals(Collections.singletonList(photo.getPath()), picked.getStringArrayListExtra("result_data_key"));
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, picked);
        settle();

        assertFalse(photo.exists());
        PasswordInfo info = PrivacyProtectionDao.getInstance().getPassword();
        assertEquals(1, PrivacyProtectionDao.getInstance().queryAllPrivacyInfo(info, 1).size());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }
}
