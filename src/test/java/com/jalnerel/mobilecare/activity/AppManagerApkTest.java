package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.privacy.ApkListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app manager's APK tab lists the APK file left on the storage; select all, delete and the
 * confirmation's "yes" delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerApkTest {

    static boolean listed(ApkListFragment page) {
        ListView list = (ListView) page.getView().findViewById(R.id.app_list);
        return list.getAdapter() != null && list.getAdapter().getCount() > 0;
    }

    @Test
    public void apkFileIsListedAndDeleted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        File apk = new File(sd, "old.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[4096]);
        out.close();
        ShadowStatFs.registerStats(sd, 1000, 500, 500);

        AppManagerActivity screen = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabstrip)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        ApkListFragment page = null;
        for (int i = 0; i < 500 && (page == null || !page.getView().findViewById(R.id.btn_delete).isEnabled() && !listed(page)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof ApkListFragment) {
                    page = (ApkListFragment) f;
                }
            }
        }
        assertNotNull("APK page", page);
        page.getView().findViewById(R.id.select_all_icon).performClick();
        AntivirusScanTest.tap(page.getView().findViewById(R.id.btn_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("delete confirmation", confirm);
        ((MessageDialog) confirm).getRootView().findViewById(R.id.second_button).performClick();
        for (int i = 0; i < 250 && apk.exists(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(apk.exists());
    }
}
