/*
 * Shows the anti-virus settings screen with a single toggle for scanning apps when they are
 * installed. Turning the toggle on is accepted at once. Turning it off is refused here and a
 * confirmation dialog is shown instead; its OK button is handled by SecurityConfirmListener with
 * this activity, and cancelling keeps the setting on.
 */
package com.jalnerel.mobilecare.preference;

import android.os.Bundle;
import android.preference.Preference;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.customview.CustomAlertDialog;

public class SecurityPreferenceActivity extends BasePreferenceActivity {

    private String antiVirusKey;
    AntiVirusConfig antiVirusManager;
    CustomTogglePreference scanOnInstallPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        antiVirusManager = AntiVirusConfig.getInstance();
        initLayout(R.layout.security_prefrence_layout1);
        addPreferencesFromResource(R.xml.security_preferernces);

        antiVirusKey = getString(R.string.key_anti_virus);
        // Initialize anti-virus preference.
        scanOnInstallPreference = (CustomTogglePreference) findChangeablePreference(antiVirusKey);
        scanOnInstallPreference.setTitle(getLocalizedString("scan_when_install_app"));

    }

    @Override
    protected Object getTitleText() {
        return getLocalizedString("anti_virus");
    }

    @Override
    public boolean onPreferenceChanged(Preference preference, Object newValue) {
        boolean result = false;
        // A null new value is refused, so the preference keeps its old value.
        if (newValue != null) {
            String key = preference.getKey();

            // Only switching the anti-virus key off goes through the dialog; result stays false,
            // so the toggle keeps its on state while the dialog is open.
            if (antiVirusKey.equals(key) && !(Boolean) newValue) {
                // Ask for confirmation before turning it off.
                showDisableAlert();
            } else {
                result = true;
            }
        }

        return result;
    }

    private void showDisableAlert() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setMessageText(getLocalizedString("realtime_protection_install_disable_alert"));
        dialog.setPositiveButton(getLocalizedString("ok"),
                new SecurityConfirmListener(this));
        dialog.setNegativeButton(getLocalizedString("cancel"), null);
        // Tapping outside the dialog closes it like Cancel, with no listener called.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
