/*
 * Battery settings screen: it builds the header layout, loads the battery preference XML, and
 * replaces two preference titles with localized strings.
 */
package com.jalnerel.mobilecare.preference;

import android.os.Bundle;
import android.view.Window;

import com.jalnerel.mobilecare.R;

public class BatteryPreferenceActivity extends BasePreferenceActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // Repeats the no-title request before super.onCreate, where the base class makes it again
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initLayout(R.layout.pre_battery);
		addPreferencesFromResource(R.xml.cfg_setting_battery);

        // Preferences are looked up by keys held in string resources; a key missing from the XML
        // makes findPreference return null and setTitle throw.
        findPreference(getString(R.string.setting_notification_power_full)).
                setTitle(getLocalizedString("setting_notification_power_full_notice"));

        findPreference(getString(R.string.setting_battery_remain_notice)).
                setTitle(getLocalizedString("setting_battery_remain_notice"));
	}

    @Override
    protected Object getTitleText() {
        return getLocalizedString("battery");
    }
}
