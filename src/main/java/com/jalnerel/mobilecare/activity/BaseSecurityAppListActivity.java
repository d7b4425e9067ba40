/*
 * Base for a screen with one protection switch. The toggle and its row both call onToggle and then
 * onToggleClicked. onResume redraws the switch and status text from isProtectionEnabled, so the
 * screen picks up changes made elsewhere.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnerel.mobilecare.R;

public abstract class BaseSecurityAppListActivity extends BaseActivity {
    protected TextView statusText;
    protected ToggleButton toggleSwitch;
    protected TextView summaryText;
    protected ImageView iconView;

    protected void initSecurityLayout(int layoutId) {
        // The layout must contain risk_item_container and security_toggle, since findClickable
        // sets listeners on them without a null check.
        initLayout(layoutId);
        findClickable(R.id.risk_item_container);

        toggleSwitch = (ToggleButton) findClickable(R.id.security_toggle);
        summaryText = findViewById(R.id.security_item_summary);
        statusText = findViewById(R.id.enable_status);
        iconView = findViewById(R.id.risk_icon);
    }

    @Override
    protected void viewOnClick(View view) {
        int id = view.getId();
        // Tapping the switch or its row has the same effect.
        if (id == R.id.security_toggle || id == R.id.risk_item_container) {
            onToggle();
            onToggleClicked();
        }
    }

    protected void onToggleClicked() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation.
        if (isProtectionEnabled()) {
            showEnabledState();
        } else {
            showDisabledState();
        }
    }

    protected void showEnabledState() {
        toggleSwitch.setChecked(true);
        statusText.setText(getLocalizedString("enabled"));
        statusText.setTextColor(getColor2(R.color.color74));
    }

    protected void showDisabledState() {
        toggleSwitch.setChecked(false);
        statusText.setText(getLocalizedString("disable"));
        statusText.setTextColor(getColor2(R.color.color75));
    }

    protected abstract boolean isProtectionEnabled();

    protected abstract void onToggle();

}
