/*
 * Settings screen for anti-theft: one row toggles device-administrator status for
 * MobileCareDeviceAdmin and another opens password reset. A click on the admin row or its toggle
 * branches on DeviceAdminHelper.isEnableDeviceAdmin(): when admin is active a confirmation dialog
 * is shown, otherwise the system add-admin screen is launched. onResume copies the real admin
 * state back into the toggle, so whatever the toggle shows between a click and the next resume is
 * provisional.
 */
package com.jalnerel.mobilecare.preference;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.AntitheftPasswordActivity;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.storage.AntiTheftPassStore;
import com.jalnerel.mobilecare.customview.CustomAlertDialog;
import com.jalnerel.mobilecare.customview.lollipop.RippleLinearLayout;
import com.jalnerel.mobilecare.helper.DeviceAdminHelper;
import com.jalnerel.mobilecare.receiver.MobileCareDeviceAdmin;

public class AntiTheftPreferenceActivity extends BaseActivity {

    private RippleLinearLayout deviceAdminRow;
    private RippleLinearLayout resetPasswordRow;
    ToggleButton toggle;
    private TextView deviceAdminTitle;
    private TextView deviceAdminSummary;
    private TextView resetPasswordTitle;
    private View separator;
    private final int requestCode = 1;
    /**
     * While false, every onResume resyncs the toggle with the real admin state.
     */
    private boolean skipToggleSync = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.preference_antitheft_setting);
        deviceAdminRow = findClickable(R.id.device_admin_row);
        resetPasswordRow = findClickable(R.id.reset_password_row);
        deviceAdminRow.setRippleColor(getColor2(R.color.assist_blue));
        resetPasswordRow.setRippleColor(getColor2(R.color.assist_blue));

        resetPasswordTitle = findViewById(R.id.reset_password_title);
        resetPasswordTitle.setText(getLocalizedString("reset_assword"));

        toggle = findClickable(R.id.device_admin_toggle);
        deviceAdminTitle = findViewById(R.id.device_admin_title);
        deviceAdminSummary = findViewById(R.id.device_admin_summary);
        separator = findViewById(R.id.device_admin_separator);
        deviceAdminTitle.setText(getLocalizedString("device_admin"));
        separator.setVisibility(View.GONE);
        toggle.setVisibility(View.VISIBLE);
        deviceAdminSummary.setText(getLocalizedString("device_admin_summary"));
    }

    @Override
    protected Object getPageKey()
    {
        return getLocalizedString("phone_protect");
    }

    @Override
    protected void viewOnClick(View v) {
        // The row and the toggle share one path, so tapping either one behaves the same.
        if(v.getId() == R.id.device_admin_row || v.getId() == R.id.device_admin_toggle){
            if (DeviceAdminHelper.isEnableDeviceAdmin()) {
                //turn off if admin enabled
                showDisableAdminDialog();
                return;
            }
            // A tap on the toggle has already flipped it on; it goes back to off because admin is
            // not active yet, and onResume sets the true value once the system screen returns.
            toggle.setChecked(false);
            requestAdminEnable();
        }
        else if(v.getId() == R.id.reset_password_row){
            // With no stored password there is nothing to reset, so only a tip is shown.
            if(AntiTheftPassStore.getInstance(this).getPass() == null)
            {
                showMessageDialog(getLocalizedString("anti_theft_reset_pass_tip"));
            }
            else {
                Intent intent = new Intent(this, AntitheftPasswordActivity.class);
                intent.putExtra("param1", AntitheftPasswordActivity.MODE_RESET);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!skipToggleSync){
            toggle.setChecked(DeviceAdminHelper.isEnableDeviceAdmin());
        }
    }

    private void showDisableAdminDialog() {
        // Forces the toggle back on, since a tap on it may have switched it off while admin is
        // still active at this point.
        toggle.setChecked(true);

        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setMessage(getLocalizedString("device_admin_disable_tip"));
        dialog.setMessageGravity(3);
        dialog.setMessageTextSize(16.0f);
        dialog.setPositiveButton(getLocalizedString("disable"), new AntiTheftCancelListener(this));
        // Cancel passes no listener, so it leaves the admin state and the checked toggle as they
        // are.
        dialog.setNegativeButton(getLocalizedString("cancel"), null);
        dialog.show();
    }

    private void requestAdminEnable() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        // Names this app's admin receiver so the system screen offers to activate that component,
        // with the localized explanation shown beside it.
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(this, MobileCareDeviceAdmin.class));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getLocalizedString("enable_device_manager_declare"));
        // requestCode 1 tags the request; whatever the user picks, onResume afterwards reads the
        // actual admin state.
        startActivityForResult(intent, requestCode);
    }
}
