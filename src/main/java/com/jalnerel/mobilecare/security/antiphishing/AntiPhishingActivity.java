/*
 * Screen that shows and switches the anti-phishing protection setting, built on the shared
 * security screen base class through its hook methods. The on and off states set the icon, status
 * text, colour and tip. The off state also makes the icon clickable, and a click on it leads
 * through viewOnClick to toggleProtection. Turning protection on needs a logged-in account, and
 * turning it off first asks for confirmation. When the login check finds no session, protection is
 * switched off and a state icon is shown.
 */
package com.jalnerel.mobilecare.security.antiphishing;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.account.helper.AccountHelper;
import com.jalnerel.mobilecare.account.helper.SessionHelper;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.framework.customview.lollipop.MaterialDialog;
import com.jalnerel.mobilecare.security.main.BaseSecurityAppListActivity;
import com.jalnerel.mobilecare.security.main.SecurityConfig;

public class AntiPhishingActivity extends BaseSecurityAppListActivity {

    @Override
    protected boolean isProtectionEnabled() {
        return SecurityConfig.getInstance().isAntiPhishingEnabled();
    }

    @Override
    protected void showProtectionOff() {
        super.showProtectionOff();

        iconView.setImageBitmap(loadBitmap(R.mipmap.z));
        statusText.setText(getLocalString("risky"));
        statusText.setTextColor(getColorById(R.color.r3));
        tipText.setText(getLocalString("anti_phishing_off_tips"));
        // Only in the off state does the icon get a listener, so tapping it is the way to turn
        // protection on from this screen.
        iconView.setOnClickListener(clickListener);
    }

    @Override
    protected void showProtectionOn() {
        super.showProtectionOn();

        iconView.setImageBitmap(loadBitmap(R.mipmap.v));
        statusText.setText(getLocalString("protecting"));
        statusText.setTextColor(getColorById(R.color.I3));
        tipText.setText(getLocalString("anti_phishing_on_tips"));
        // Clearing the listener means taps on the icon do not reach viewOnClick while protection
        // is on.
        iconView.setOnClickListener(null);
    }

    @Override
    protected void toggleProtection() {
        final SecurityConfig config = SecurityConfig.getInstance();
        if (config.isAntiPhishingEnabled()) {
            // The screen keeps showing the on state while the dialog is open; only the OK button
            // writes the disabled setting and switches the view, and cancelling leaves both as
            // they were.
            showProtectionOn();

            MaterialDialog dialog = new MaterialDialog(this);
            dialog.setMessage(getLocalString("antiphishing_disable_alert"));
            dialog.setPositiveButton(getLocalString("ok"), new MessageDialog.DialogButtonListener() {
                @Override
                public void onClick(Button button) {
                    config.setAntiPhishingEnabled(false);
                    showProtectionOff();
                }
            });
            dialog.setNegativeButton(getLocalString("cancel"), null);
            dialog.setCancelEnabled(true);
            dialog.showDialog();
        } else {
            if (AccountHelper.getInstance().isLoggedIn()) {
                config.setAntiPhishingEnabled(true);
                showProtectionOn();
            } else {
                // Without a login, protection stays off and the login request starts; nothing here
                // turns it on after the login completes.
                showProtectionOff();
                SessionHelper.getInstance().requestLogin();
            }
        }
    }

    @Override
    protected void onLoginChecked(boolean hasSessionId) {
        if (hasSessionId) {
            stateIcon.setVisibility(View.GONE);
        } else {
            // Having no session forces the setting off, so the stored flag cannot stay enabled
            // without a login.
            SecurityConfig.getInstance().setAntiPhishingEnabled(false);
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(R.mipmap.T5);
        }
    }

    /**
     * The state icon is hidden when protection is enabled or the user is logged in, and shows the
     * other image otherwise.
     */
    protected void refreshIconState() {
        if (SecurityConfig.getInstance().isAntiPhishingEnabled()
                || AccountHelper.getInstance().isLoggedIn()) {
            stateIcon.setVisibility(View.GONE);
        } else {
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(R.mipmap.H5);
        }
    }

    @Override
    protected void loadApps() {

    }

    @Override
    protected Object getTitleText() {
        return getLocalString("anti_phishing");
    }

    /*************** widget *************************/

    protected ImageView iconView;

    protected TextView statusText;

    protected TextView tipText;

    /*************** init ************************/

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The view fields below are looked up after the content layout is set, since findViewById
        // needs that layout in place.
        setContentLayout(R.layout.p5);
        titleView.setText(getLocalString("anti_phishing"));

        iconView = (ImageView) findViewById(R.id.ra);
        statusText = (TextView) findViewById(R.id.Aj);
        tipText = (TextView) findViewById(R.id.Ql);

        refreshIconState();
    }

    @Override
    protected void viewOnClick(View v) {
        super.viewOnClick(v);
        if (v.getId() == R.id.ra) {
            toggleProtection();
        }
    }

}
