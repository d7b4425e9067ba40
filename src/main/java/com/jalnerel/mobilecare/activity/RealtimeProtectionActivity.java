/*
 * Settings screen for real-time protection. It loads the preference XML, keeps a handle to the
 * install-protection toggle and opens the protection log. Switching that toggle off is not applied
 * directly: the change is rejected, and a confirmation dialog then turns the toggle off and stores
 * a timestamp through AntiVirusConfig.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.preference.BasePreferenceActivity;
import com.jalnerel.mobilecare.preference.CustomTogglePreference;

public class RealtimeProtectionActivity extends BasePreferenceActivity {
	
	private AntiVirusConfig mAntiVirusConfig;
	private CustomTogglePreference installPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAntiVirusConfig = new AntiVirusConfig();
		initLayout(R.layout.security_prefrence_layout1);
		addPreferencesFromResource(R.xml.realtime_protection_preference);
		
		installPreference = (CustomTogglePreference)findChangeablePreference(getString(R.string.pref_key_security_enable_install_protection));
		findClickablePreference(getString(R.string.pref_key_security_realtime_protection_log));
	}
	
	@Override
	protected Object getTitleText() {
		return R.string.anti_virus;
	}

	@Override
	protected boolean onPreferenceClicked(Preference preference) {
		// Opens the log screen on the install tab. The click is still passed on to super
		// afterwards.
		if(getString(R.string.pref_key_security_realtime_protection_log).equals(preference.getKey())){
			Intent intent = new Intent(RealtimeProtectionActivity.this, RealtimeProtectionLogActivity.class);
			intent.putExtra("param1", RealtimeProtectionLogActivity.LOG_TYPE_INSTALL);
			startActivity(intent);
			}
		return super.onPreferenceClicked(preference);
	}
	
	@Override
	protected boolean onPreferenceChanged(Preference preference, Object newValue) {
		// Returning false vetoes the change. A null value is always vetoed. For the install key, a
		// new value of false shows the dialog and is vetoed, while true and every other key pass
		// through.
		boolean isAllowedChange = true;
		if(newValue != null){
			String key = preference.getKey();
			boolean isSwitchOff = (Boolean)newValue;
			if(getString(R.string.pref_key_security_enable_install_protection).equals(key) && !isSwitchOff){
				// disabling install protection needs confirmation first
				showDisabledialog(0);
				isAllowedChange = false;
			}
		}else{
			isAllowedChange = false;
		}
		return isAllowedChange;
	}
	
	/**
	 * flag 0 shows the install alert and flag 1 the download alert; other values show no message.
	 * Only flag 0 does anything on OK, turning the toggle off and saving the current time in
	 * milliseconds. Cancel or a touch outside dismisses the dialog without changes.
	 */
	private void showDisabledialog(final int flag) {
        FreeRockDialog dialog = new FreeRockDialog(RealtimeProtectionActivity.this);
        if(flag == 0){
        	dialog.setMessage(R.string.realtime_protection_install_disable_alert);
        }else if(flag == 1){
        	dialog.setMessage(R.string.realtime_protection_download_disable_alert);
        }
        dialog.setPositiveButton(getString(R.string.ok),
                new FreeRockDialog.FreeRockDialogListener() {
                    @Override
                    public void onClick(Button btn) {
                    	if(flag == 0){
                    		installPreference.setToggleState(false);
							mAntiVirusConfig.setLastEnableTime(System.currentTimeMillis());
                    	}
                    }

                });
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
