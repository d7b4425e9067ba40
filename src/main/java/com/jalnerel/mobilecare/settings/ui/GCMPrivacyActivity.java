/*
 * Shows a switch for the GCM setting kept in SystemSettingsDao, together with a description whose
 * privacy-policy part is a tappable link. Every switch change is written straight to that setting.
 */
package com.jalnerel.mobilecare.settings.ui;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.framework.customview.ToggleButton;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.util.ImageViewUtils;
import com.jalnerel.mobilecare.system.dao.SystemSettingsDao;

public class GCMPrivacyActivity extends BaseActivity implements ToggleButton.ToggleListener {

    @Override
    public void onCheckChanged(boolean isOpen) {
        SystemSettingsDao.getInstance().setGcmEnabled(isOpen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.R);
        TextView gcmPrivacyText = findViewById(R.id.y9);

        TextView textTitle = findViewById(R.id.z9);
        textTitle.setText(getLocalizedString("gcm_toggle_describe_name"));

        ToggleButton gcmToggle = findViewById(R.id.B9);

        // The stored value is applied before this activity registers as the listener, so the
        // initial state is never written back.
        gcmToggle.setChecked(SystemSettingsDao.getInstance().isGcmEnabled());
        gcmPrivacyText
                .setText(ImageViewUtils.buildLinkText(getLocalizedString("gcm_toggle_describe_content"),
                        getLocalizedString("privacy_policy"), getString(R.string.ki), getResources().getColor(R.color.S1)));
        // LinkMovementMethod lets taps on the link span in the built text be handled.
        gcmPrivacyText.setMovementMethod(LinkMovementMethod.getInstance());

        gcmToggle.setOnCheckChangedListener(this);
    }
}
