/*
 * Settings screen for the anti-virus options, loaded from an XML preference resource, with special
 * handling for the install-time protection toggle. Turning that toggle off is first rejected by
 * onPreferenceChanged, and a confirmation dialog is shown instead. Pressing OK clears the toggle
 * and stores the current time in AntiVirusConfig; cancelling leaves it on. Every other change, and
 * turning protection on, is accepted as is.
 */
package com.jalnerel.mobilecare.security.antivirus.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.CustomAlertDialog;
import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.preference.BasePreferenceActivity;
import com.jalnerel.mobilecare.preference.CustomTogglePreference;

public class AntivirusPreferenceActivity extends BasePreferenceActivity {

    private CustomTogglePreference protectionToggle;
    private String protectionKey;
    private AntiVirusConfig antivirusSettings;

    private void showDisableAlert() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setMessageText(getLocalizedString("realtime_protection_install_disable_alert"));
        // On OK the toggle is cleared in code, since the user's own change was rejected, and the
        // current time is stored through setLastEnableTime.
        dialog.setPositiveButton(getLocalizedString("ok"), new ButtonCallback() {

            @Override
            public void onButtonClick(Button button) {
                // 点击OK时关闭保护并记录时间
                protectionToggle.setToggleChecked(false);
                antivirusSettings.setLastEnableTime(System.currentTimeMillis());
            }
        });
        // Cancel has no callback: the toggle stays on because the change was already refused.
        dialog.setNegativeButton(getLocalizedString("cancel"), null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected Object getTitleText() {
        return getLocalizedString("anti_virus");
    }

    @Override
    public boolean onPreferenceChanged(Preference preference, Object value) {
        // A null value is rejected for any preference.
        if (value == null) {
            return false;
        }

        // Only turning protection off is intercepted; the cast assumes this key's value is a
        // Boolean.
        if (protectionKey.equals(preference.getKey())) {
            if (!(Boolean) value) {
                showDisableAlert();
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        antivirusSettings = AntiVirusConfig.getInstance();

        initLayout(R.layout.preference_main_layout);

        addPreferencesFromResource(R.xml.setting_antivirus_pro_preference);

        protectionKey = getString(R.string.pref_key_security_enable_install_protection);
        // The lookup must follow addPreferencesFromResource, because the preference does not exist
        // before the XML is loaded.
        protectionToggle = (CustomTogglePreference) findChangeablePreference(protectionKey);
        protectionToggle.setTitle(getLocalizedString("scan_when_install_app"));
    }
}
