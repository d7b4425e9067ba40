/*
 * Shows the user whether the app's deep-sleep accessibility service is active and offers buttons
 * for that state. The activity looks for the service among the enabled accessibility services with
 * generic feedback, then shows exactly one of two layouts. onCreate sets the layout and calls
 * initViews. onResume calls initViews again, so the screen is rebuilt when the user returns, for
 * example from system settings.
 */
package com.jalnerel.mobilecare.activity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.util.Logger;

public class TaskDeepSleepAccessibilityServicesSettingActivity extends BaseActivity {

    /**
     * At most one of these layouts is visible at a time; initViews sets both on every call.
     */
    private RelativeLayout disabledLayout,enabledLayout;
    private RippleButton openSettingsButton, secondButton;
    private TextView disabledTipView,enabledTipView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(2130903295);
        initViews();
    }

    private void initViews() {
        disabledLayout = findViewById(R.id.accessibility_disabled_layout);
        enabledLayout = findViewById(R.id.accessibility_enabled_layout);
        openSettingsButton = findViewById(R.id.accessibility_open_button);
        secondButton = findViewById(R.id.accessibility_second_button);
        disabledTipView = findViewById(R.id.accessibility_disabled_tip);
        enabledTipView = findViewById(R.id.accessibility_enabled_tip);
        disabledTipView.setText(getLocalizedString("accessibility_service_click_settings_tip1"));
        enabledTipView.setText(getLocalizedString("accessibility_service_click_settings_tip2"));
        openSettingsButton.setText(getLocalizedString("accessibility_service_click_settings"));
        secondButton.setText(getLocalizedString("accessibility_service_click_settings_btn2"));

        // Both visibilities are set in each branch, so a repeated call from onResume switches the
        // layouts correctly when the service state has changed.
        if (isAccessibilityEnabled()) {
            disabledLayout.setVisibility(View.GONE);
            enabledLayout.setVisibility(View.VISIBLE);
        } else {
            enabledLayout.setVisibility(View.GONE);
            disabledLayout.setVisibility(View.VISIBLE);
        }

        // Each call attaches new listener instances, replacing those set on any earlier call.
        openSettingsButton.setOnClickListener(new TaskDeepSleepAccessibilityOpenListener(this));
        secondButton.setOnClickListener(new TaskDeepSleepAccessibilityCloseListener(this));
    }
    

    @Override
    protected void onResume() {
        // On first start this runs after onCreate has already called initViews, so the views are
        // bound twice.
        initViews();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private boolean isAccessibilityEnabled() {
        AccessibilityManager accessibilityManager = 
                (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Only services registered with generic feedback are checked; a service using another
        // feedback type is not found by this loop.
        for (AccessibilityServiceInfo accessibilityService :
             accessibilityManager.getEnabledAccessibilityServiceList(
                     AccessibilityServiceInfo.FEEDBACK_GENERIC)) {
            Logger.e(accessibilityService.getId());
            // The id must match exactly; for a package "com.x" the expected id is
            // "com.x/.service.DeepKillerTaskAccessibilityService".
            if(accessibilityService.getId().equals(getPackageName()+"/.service.DeepKillerTaskAccessibilityService")){
                // Once the service is found, the result is the manager's overall accessibility
                // enabled state.
                return AccessibilityManager.getInstance(this).isEnabled();
            }
        }
        // Reached when the list is empty or has no matching id.
        return false;
    }
}
