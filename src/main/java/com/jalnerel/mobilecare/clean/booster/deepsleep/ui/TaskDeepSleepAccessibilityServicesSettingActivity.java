/*
 * A two-page guide for enabling the deep-sleep accessibility service. While the service is off,
 * page one is shown, and its button opens the system accessibility settings and sets a static flag
 * on the service class. Once the service is on, page two is shown, and its button closes the
 * guide. onResume re-runs initViews so that coming back from the settings screen switches pages.
 */
package com.jalnerel.mobilecare.clean.booster.deepsleep.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.booster.deepsleep.DeepKillerTaskAccessibilityService;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.framework.ui.BaseActivity;
import com.jalnerel.mobilecare.framework.util.DisplayUtils;

public class TaskDeepSleepAccessibilityServicesSettingActivity extends BaseActivity {

    private RelativeLayout page1Layout;
    private RelativeLayout page2Layout;
    private RippleButton page1Button;
    private RippleButton page2Button;
    private TextView page1TipText;
    private TextView page2TipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentLayout comes from the framework base activity.
        setContentLayout(R.layout.task_deep_sleep_accessibility_services_setting_layout);
        initViews();
    }

    /**
     * Called from onCreate and again from every onResume. Each call re-finds the views, resets
     * texts and visibility, and replaces both click listeners, so it must stay repeatable.
     */
    private void initViews() {
        page1Layout = (RelativeLayout) findViewById(R.id.page1);
        page2Layout = (RelativeLayout) findViewById(R.id.page2);
        page1Button = (RippleButton) findViewById(R.id.page1_btn);
        page2Button = (RippleButton) findViewById(R.id.page2_btn);
        page1TipText = (TextView) findViewById(R.id.page1_text_tip);
        page2TipText = (TextView) findViewById(R.id.tpage2_text_tip);
        // The texts are looked up by string keys through the base activity's getLocalString.
        page1TipText.setText(getLocalString("accessibility_service_click_settings_tip1"));
        page2TipText.setText(getLocalString("accessibility_service_click_settings_tip2"));
        page1Button.setText(getLocalString("accessibility_service_click_settings"));
        page2Button.setText(getLocalString("accessibility_service_click_settings_btn2"));

        // Exactly one of the two pages is visible after this branch.
        if (DisplayUtils.isAccessibilityServiceEnabled()) {
            page1Layout.setVisibility(View.GONE);
            page2Layout.setVisibility(View.VISIBLE);
        } else {
            page2Layout.setVisibility(View.GONE);
            page1Layout.setVisibility(View.VISIBLE);
        }
        page1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent accessibility = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                // Mark that the system settings were opened from this guide page
                DeepKillerTaskAccessibilityService.openedFromGuide = true;
                // The flag is set before the settings screen starts, so it is already true when
                // the user reaches the service there.
                startActivity(accessibility);
            }
        });
        page2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the guide returns to whatever screen opened it.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Re-evaluating the views here picks up a change the user made in system settings while
        // away.
        initViews();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
