/*
 * Supplies the base security screen with its layout, the protection check, the two state views and
 * the toggle logic. onToggle with protection on keeps the enabled view and asks for confirmation,
 * passing the manager to the OK listener. With protection off, a pro account enables it at once,
 * while any other account stays disabled and gets the pro prompt. The large status icon is
 * clickable only while disabled. Leaving fullscreen switches protection off.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.BrowserProtectionManager;
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;
import com.jalnerel.mobilecare.helper.AccountTypeHelper;
import com.jalnerel.mobilecare.helper.AccountChecker2;

/**
 * Anti-phishing screen whose state follows BrowserProtectionManager, with enabling gated by
 * AccountTypeHelper.
 */
public class AntiPhishingActivity extends BaseSecurityAppListActivity {
    /**
     * Views from activity_antiphishing that showDisabledState and showEnabledState fill.
     */
    protected TextView phishingStatusText;
    protected ImageView phishingStatusIcon;
    protected TextView descText;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initSecurityLayout(R.layout.activity_antiphishing);
        summaryText.setText(getLocalizedString("anti_phishing"));
        phishingStatusIcon = findViewById(R.id.antiphishing_status_icon);
        phishingStatusText = findViewById(R.id.antiphishing_status_description);
        descText = findViewById(R.id.antiphishing_icon_text);
        // Sets the inherited icon once at start; onFullscreenChanged changes it later.
        refreshStatusIcon();
    }

    protected void refreshStatusIcon() {
        // The promote icon shows only when protection is off and the account is not pro; for
        // example, a free account with protection on gets no icon.
        if (BrowserProtectionManager.getInstance().isEnabled() || AccountTypeHelper.getInstance().isPro()) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.ic_admin_promote);
        }
    }

	@Override
	protected Object getPageKey() {
		return getLocalizedString("anti_phishing");
	}

    @Override
    protected void viewOnClick(View v) {
        super.viewOnClick(v);
        if (v.getId() == R.id.antiphishing_status_icon) {
            onToggle();
        }
    }

    @Override
    protected boolean isProtectionEnabled() {
        return BrowserProtectionManager.getInstance().isEnabled();
    }

    @Override
    protected void onToggleClicked() {

    }

    @Override
    protected void showDisabledState() {
        super.showDisabledState();
        phishingStatusIcon.setImageBitmap(decodeBitmap(R.drawable.ic_antiphishing_off));
        phishingStatusText.setText(getLocalizedString("risky"));
        phishingStatusText.setTextColor(getColor2(R.color.security_red));
        descText.setText(getLocalizedString("anti_phishing_off_tips"));
        // Only the disabled state makes the status icon clickable, and viewOnClick maps its id to
        // onToggle. The enabled state removes the listener, so tapping the icon cannot turn
        // protection off.
        phishingStatusIcon.setOnClickListener(clickListener);
    }

    @Override
    protected void showEnabledState() {
        super.showEnabledState();
        phishingStatusIcon.setImageBitmap(decodeBitmap(R.drawable.ic_antiphishing_on));
        phishingStatusText.setText(getLocalizedString("protecting"));
        phishingStatusText.setTextColor(getColor2(R.color.security_green));
        descText.setText(getLocalizedString("anti_phishing_on_tips"));
        phishingStatusIcon.setOnClickListener(null);
    }

    @Override
    protected void onToggle() {
        BrowserProtectionManager manager = BrowserProtectionManager.getInstance();
        if (manager.isEnabled()) {
            // The view stays enabled while the dialog is open. Cancel has no listener and is
            // cancelable, so dismissing leaves protection on.
            showEnabledState();
            LollipopDialog dialog = new LollipopDialog(this);
            dialog.setMessage(getLocalizedString("antiphishing_disable_alert"));
            dialog.setPositiveButton(getLocalizedString("ok"), new AntiPhishingDisableListener(this, manager));
            dialog.setNegativeButton(getLocalizedString("cancel"), null);
            dialog.setCancelable(true);
            dialog.show();
        } else {
            if (AccountTypeHelper.getInstance().isPro()) {
                // Pro accounts enable protection at once with no dialog.
                manager.setEnabled(true);
                showEnabledState();
            } else {
                // Non-pro accounts stay disabled and see the pro prompt instead.
                showDisabledState();
                AccountChecker2.getInstance().showProPrompt();
            }
        }
    }

    @Override
    protected void onFullscreenChanged(boolean fullscreen) {
        if (fullscreen) {
            // Entering fullscreen only hides the icon and leaves protection as it is.
            iconView.setVisibility(View.GONE);
        } else {
            // Leaving fullscreen always turns protection off, shows the disabled state and the
            // admin icon.
            BrowserProtectionManager.getInstance().setEnabled(false);
            showDisabledState();
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.ic_admin_show);
        }
    }

}
