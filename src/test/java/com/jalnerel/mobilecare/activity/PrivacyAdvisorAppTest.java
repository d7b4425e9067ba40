package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The privacy advisor's app screen: the behaviour codes the scan found become readable rows, the
 * permissions from privacy_category/privacy_desc and each ad SDK with what its codes (from 1) say
 * in ad_desc; an unknown code is left out and a repeated SDK shows once.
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
}
