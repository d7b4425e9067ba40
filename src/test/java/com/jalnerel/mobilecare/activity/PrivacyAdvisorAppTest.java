package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.security.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The privacy advisor's app screen: the behaviour codes the scan found become readable rows, the
 * permissions from privacy_category/privacy_desc and each ad SDK with what its codes (from 1) say
 * in ad_desc; an unknown code is left out and a repeated SDK shows once. The advisor's scan lists
 * each installed app with the permission codes it asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyAdvisorAppTest {

    private static String row(LinearLayout list, int index, int id) {
        return ((TextView) list.getChildAt(index).findViewById(id)).getText().toString();
    }

    @Test
    public void foundCodesAreShownAsPermissionAndAdRows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                PrivacyAdvisorAppOperateActivity.class);
        intent.putExtra(PrivacyAdvisorAppOperateActivity.EXTRA_PKGNAME, "com.example.flashlight");
        intent.putExtra(PrivacyAdvisorAppOperateActivity.EXTRA_PERMISSIONS, "0,4,9");
        intent.putExtra(PrivacyAdvisorAppOperateActivity.EXTRA_ADS, "admob;5;4#admob;5;4#startapp;1");

        PrivacyAdvisorAppOperateActivity activity = Robolectric.buildActivity(
                PrivacyAdvisorAppOperateActivity.class, intent).setup().get();

        LinearLayout permissions = (LinearLayout) activity.findViewById(R.id.ll_permission_list);
        assertEquals(2, permissions.getChildCount());
        assertEquals("Makes phone calls", row(permissions, 0, R.id.tv_privacy_detail_item_title));
        assertEquals("Knows your location", row(permissions, 1, R.id.tv_privacy_detail_item_title));
        LinearLayout ads = (LinearLayout) activity.findViewById(R.id.ll_ad_list);
        assertEquals(2, ads.getChildCount());
        assertEquals("admob", row(ads, 0, R.id.tv_privacy_detail_item_title));
        assertEquals("Shows ads in its own screens;Collects device and location information",
                row(ads, 0, R.id.tv_privacy_detail_item_subtitle));
        assertEquals("Shows ads in the notification bar",
                row(ads, 1, R.id.tv_privacy_detail_item_subtitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_ad_container).getVisibility());
    }

    @Test
    public void anAppWithNoAdSdkShowsItsPermissionsOnly() {
        // The advisor's stored list hands an app in which no ad SDK was found an empty ads text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                PrivacyAdvisorAppOperateActivity.class);
        intent.putExtra(PrivacyAdvisorAppOperateActivity.EXTRA_PKGNAME, "com.example.map");
        intent.putExtra(PrivacyAdvisorAppOperateActivity.EXTRA_PERMISSIONS, "4");
        intent.putExtra(PrivacyAdvisorAppOperateActivity.EXTRA_ADS, "");

        PrivacyAdvisorAppOperateActivity activity = Robolectric.buildActivity(
                PrivacyAdvisorAppOperateActivity.class, intent).setup().get();

        LinearLayout permissions = (LinearLayout) activity.findViewById(R.id.ll_permission_list);
        assertEquals(1, permissions.getChildCount());
        assertEquals("Knows your location", row(permissions, 0, R.id.tv_privacy_detail_item_title));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_ad_container).getVisibility());
    }

    /**
     * This host opens no apk as dex (Robolectric's DexFile lists no class of any file): it fails
     * here as a device's does on a file it can't read.
     */
    @Implements(DexFile.class)
    public static class UnreadableDex {
        @Implementation
        protected void __constructor__(String fileName) throws IOException {
            throw new IOException(fileName + " can't be read as dex on this host");
        }
    }

    private static void install(Application app, String pkg, String... permissions) throws IOException {
        PackageInfo info = TestApps.install(app, pkg, "not a dex");
        info.requestedPermissions = permissions;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    @Config(shadows = UnreadableDex.class)
    public void theScanListsTheInstalledAppsWithTheirPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.spy", Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS,
                Manifest.permission.ACCESS_FINE_LOCATION);
        install(app, "com.example.map", Manifest.permission.ACCESS_COARSE_LOCATION);

        PrivacyAdvisorActivity advisor = Robolectric.buildActivity(PrivacyAdvisorActivity.class).setup().get();
        for (int i = 0; i < 200 && advisor.adapter.getItems().size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> rows = new ArrayList<>();
        for (PrivacyAdvisorItem item : advisor.adapter.getItems()) {
            rows.add(item.getImagePath() + " " + item.getLink());
        }
        assertEquals(Arrays.asList("com.example.spy 4,2", "com.example.map 4"), rows);
    }
}
