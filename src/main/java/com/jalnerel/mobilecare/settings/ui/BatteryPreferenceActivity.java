/*
 * Shows the battery settings screen from a preference XML, gives three preferences localized
 * titles and ties one custom toggle to the charging-mask setting held by PowerSettings. Clicking
 * that toggle sends a statistic event when the setting reads disabled.
 */
package com.jalnerel.mobilecare.settings.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.view.Window;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.preference.BasePreferenceActivity;
import com.jalnerel.mobilecare.preference.CustomTogglePreference;
import com.jalnerel.mobilecare.statistic.StatisticReporter;

import power.PowerSettings;

public class BatteryPreferenceActivity extends BasePreferenceActivity {

    private PowerSettings powerSettings;

    @Override
    protected Object getActivityTitle() {
        return getLocalString("battery");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.O3);
        addPreferencesFromResource(R.xml.b);
        powerSettings = new PowerSettings();

        findPreference(getString(R.string.sg)).setTitle(getLocalString("setting_notification_power_full_notice"));
        findPreference(getString(R.string.rg)).setTitle(getLocalString("setting_battery_remain_notice"));

        CustomTogglePreference togglePreference = (CustomTogglePreference)findPreference(getString(R.string.vg));
        togglePreference.setTitle(getLocalString("charging_show_hide_mask"));
        // The toggle starts from the stored setting rather than from the preference XML.
        togglePreference.setToggleChecked(powerSettings.isChargingMaskEnabled());
        togglePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The setting is read when the click is handled, and event 90 is reported only if
                // it then reads disabled. Returning true marks the click as handled.
                if(!powerSettings.isChargingMaskEnabled()) {
                    StatisticReporter
                            .report(90, "charge_page_close");
                }
                return true;
            }
        });

    }
}
