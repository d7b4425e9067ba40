/*
 * Settings page for anti-theft. One row toggles this app's device-admin status and another opens
 * the password reset screen. A tap on the toggle or its row either asks to disable admin through a
 * confirm dialog or launches the system add-device-admin screen. onResume sets the toggle from the
 * real admin state, and this is how the outcome of that system screen shows up on the page.
 */
package com.jalnerel.mobilecare.settings.ui;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.framework.customview.ToggleButton;
import com.jalnerel.mobilecare.customview.lollipop.RippleLinearLayout;
import com.jalnerel.mobilecare.framework.ui.BaseActivity;
import com.jalnerel.mobilecare.security.antitheft.password.AntiTheftPasswordStore;
import com.jalnerel.mobilecare.security.antitheft.admin.AntiTheftState;
import com.jalnerel.mobilecare.security.antitheft.ui.AntitheftPasswordActivity;
import com.jalnerel.mobilecare.system.receiver.MobileCareDeviceAdmin;

/**
 * Anti-theft setting page UI
 */
public class AntiTheftPreferenceActivity extends BaseActivity{
	private ToggleButton toggle;
	/**
	 * Request code sent with the add-device-admin intent.
	 */
	private final int adminRequestCode = 1;
	
	/**
	 * When true, onResume leaves the toggle as it is instead of syncing it with the admin state.
	 */
	private boolean suppressToggleSync;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.anti_theft_preference_layout);
		// Both rows are registered as clickable, so their taps reach viewOnClick.
		RippleLinearLayout reset1 = (RippleLinearLayout)findClickableView(R.id.layout_content);
		RippleLinearLayout reset2 = (RippleLinearLayout)findClickableView(R.id.layout_content1);
		reset1.setRippleColor(getColorCompat(R.color.antitheft_list_color));
		reset2.setRippleColor(getColorCompat(R.color.antitheft_list_color));

		TextView tag = (TextView)findViewById(R.id.anti_theft_swith_text);
		tag.setText(getLocalizedString("reset_assword"));
		
		toggle = (ToggleButton)findClickableView(R.id.togglebtn);
		
		TextView title = (TextView)findViewById(R.id.textview_title);
		TextView summary = (TextView)findViewById(R.id.textview_summary);
		View arrow = (View)findViewById(R.id.imageview_arrow);
		title.setText(getLocalizedString("device_admin"));
		arrow.setVisibility(View.GONE);
		// This row shows the toggle in place of the arrow.
		toggle.setVisibility(View.VISIBLE);
		summary.setText(getLocalizedString("device_admin_summary"));
	}

	@Override
	protected Object getPageTitle() {
		return getLocalizedString("phone_protect");
	}

	@Override
	protected void viewOnClick(View v) {
		// The row and the toggle share one handler, so tapping either has the same effect.
		if(v.getId() == R.id.layout_content || v.getId() == R.id.togglebtn){
			if (AntiTheftState.isDeviceAdminActive()) {
				showDisableConfirm();
			} else {
				// The toggle is held off until the system screen grants admin; onResume then shows
				// the real state.
				toggle.setChecked(false);
				requestDeviceAdmin();
			}
		}
		else if(v.getId() == R.id.layout_content1){
			AntiTheftPasswordStore store = AntiTheftPasswordStore.getInstance(this);

			// Without a stored password there is nothing to reset, so a tip is shown and no screen
			// opens.
			if(store.getPassword() == null) {
				showToast(getLocalizedString("anti_theft_reset_pass_tip"));

				return;
			}
			
			Intent intent = new Intent(this, AntitheftPasswordActivity.class);
			intent.putExtra("param1", AntitheftPasswordActivity.MODE_RESET_PASSWORD);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!suppressToggleSync) {
			toggle.setChecked(AntiTheftState.isDeviceAdminActive());
		}
	}
	
	private void showDisableConfirm() {
		// The click may have flipped the toggle, so it is held on while the user decides. Cancel
		// leaves admin active and the toggle on.
		toggle.setChecked(true);
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(getLocalizedString("device_admin_disable_tip"));
		dialog.setMessageGravity(Gravity.START);
		dialog.setMessageTextSize(16.0f);
		dialog.setPositiveButton(getLocalizedString("disable"),
				new ConfirmDialog.DialogButtonListener() {

					@Override
					public void onClick(Button button) {
						// Only the confirmed path removes admin and turns the toggle off.
						AntiTheftState.removeDeviceAdmin();
						toggle.setChecked(false);
					}
				});
		dialog.setNegativeButton(getLocalizedString("cancel"), null);
		dialog.show();
	}

	private void requestDeviceAdmin() {
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		ComponentName component = new ComponentName(this, MobileCareDeviceAdmin.class);
		// EXTRA_DEVICE_ADMIN names the receiver component the system should activate. The
		// explanation text is shown on the system screen.
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, component);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
				getLocalizedString("enable_device_manager_declare"));
		startActivityForResult(intent, adminRequestCode);
	}
	
	
}
