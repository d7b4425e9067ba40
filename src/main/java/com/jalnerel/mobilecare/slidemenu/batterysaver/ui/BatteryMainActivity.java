/*
 * Hosts the battery screen as a two-tab pager, a mode settings tab and a consumption tab, with
 * header buttons that open the battery preferences and the mode list. On creation it checks a
 * stored flag, and if no mode has been applied yet it reads the current mode in ApplyModeTask and
 * applies it. It then sets the flag so later launches skip this step, sends a mode-changed event
 * carrying the extra time and a brightness value, and triggers a usage report.
 */
package com.jalnerel.mobilecare.slidemenu.batterysaver.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.event.EventManager;
import com.jalnerel.mobilecare.framework.ui.BaseFragment;
import com.jalnerel.mobilecare.activity.BaseTableActivity;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.framework.util.AsyncTaskBase;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.report.UsageReporter;
import com.jalnerel.mobilecare.settings.ui.BatteryPreferenceActivity;
import com.jalnerel.mobilecare.slidemenu.batterysaver.data.BatteryPrefs;
import com.jalnerel.mobilecare.slidemenu.batterysaver.helper.BatteryTimeEstimator;
import com.jalnerel.mobilecare.slidemenu.batterysaver.model.BatteryMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatteryMainActivity extends BaseTableActivity {

    private BatteryPrefs settings = new BatteryPrefs();

    /**
     * Created only when a mode still needs applying; ApplyModeTask reads this field, so the task
     * must start after the assignment.
     */
    private BatteryTimeEstimator modeManager;

    /**
     * Filled by createPagerAdapter; its order must match the tab title array so each title sits
     * over its fragment.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.battery_main_layout);
        actionView.setVisibility(View.VISIBLE);
        menuButton.setImageResource(R.mipmap.menu);
        menuButton.setVisibility(View.VISIBLE);
        tabIndicator.setIndicatorColorResource(R.color.button_bg_green_color);
        if (!settings.isModeApplied()) {
            modeManager = new BatteryTimeEstimator();
            // The two null parameters are ignored, since doInBackground never reads its arguments.
            new ApplyModeTask().executeTask(new Void[] { null, null });
        }
    }

    @Override
    protected void openSettings() {
        if (!isRepeatClick()) {
            Intent it = new Intent(this, BatteryPreferenceActivity.class);
            startActivity(it);
        }
    }

    @Override
    protected void openModes() {
        if (!isRepeatClick()) {
            Intent it = new Intent(this, BatteryModeActivity.class);
            startActivity(it);
        }
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        // Tab titles by position: index 0 pairs with the settings fragment added first, index 1
        // with the usage fragment.
        String[] names = {
                getLocalizedString("battery_item_config"), // 0
                getLocalizedString("battery_consumption")
                // 1
        };

        fragments.add(new BatterySettingsFragment());
        fragments.add(new BatteryUsageFragment());

        PagerAdapter adapter = buildPagerAdapter(names, fragments);
        return adapter;
    }

    @Override
    protected void onResume() {
        DebugLog.debug("onResume");
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected Object getTitleText() {
        return getLocalizedString("battery");
    }

    private class ApplyModeTask extends AsyncTaskBase<Void, Integer, BatteryMode> {

        @Override
        protected BatteryMode doInBackground(Void... params) {
            // Only the mode is read here; applying it, saving the flag and sending the event all
            // wait for onPostExecute.
            BatteryMode mode = modeManager.getCurrentMode();
            return mode;
        }

        @Override
        protected void onPostExecute(BatteryMode result) {
            // A null mode leaves the applied flag false, so the next onCreate tries again.
            if (result != null) {
                modeManager.applyMode(result);
                settings.setModeApplied(true);

                int rgbPrecent = result.getBrightPercentage();

                int rgb = -1;

                // -1 means automatic brightness and is passed through unchanged
                if (rgbPrecent != -1) {
                    // Scales the percentage onto the 0..255 brightness range with integer
                    // division, e.g. 50% gives 50 * 255 / 100 = 127.
                    rgb = rgbPrecent * BatterySettingsFragment.MAX_BRIGHTNESS / 100;
                } else {
                    rgb = rgbPrecent;
                }

                Map<String, String> param = new HashMap<>();
                // Both values travel as strings; addTime is read from a new prefs instance rather
                // than the settings field.
                param.put("addTime", String.valueOf(new BatteryPrefs().getAddTime()));
                param.put("brightValue", String.valueOf(rgb));
                EventManager.getInstance().sendEvent(EventManager.BATTERY_MODE_CHANGED, param);
                param.clear();

                UsageReporter.getInstance(AppContext.getContext()).report();

            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
