package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.RippleImageView;
import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.IntentUtils;

/**
 * About Screen
 *
 */
public class AboutActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.activity_about);
		//about
		TextView version = findViewById(R.id.about_version);
		String appVersion = AppContext.getVersionName();
		// The intranet edition appends a fixed suffix after the version name.
		if (UrlConfig.isIntranetEdition()) {
			version.setText(getLocalizedString("app_name") + " " + appVersion +" 内网");
		} else {
			version.setText(getLocalizedString("app_name") + " " + appVersion);
		}
		//check update
		TextView checkUpdate = (TextView) findClickable(R.id.about_check_update);
		checkUpdate.setText(getLocalizedString("menu_check_update"));
		// setFlags replaces every paint flag with UNDERLINE_TEXT_FLAG alone, which is why
		// anti-aliasing has to be turned back on on the next line.
		checkUpdate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //Set Under Line
		checkUpdate.getPaint().setAntiAlias(true); //Anti-aliasing
		RippleImageView facebook = (RippleImageView) findClickable(R.id.about_facebook);
		// Each social icon gets a circular ripple drawn over its image.
		facebook.setCircleRipple(true);
		facebook.setRippleOverlay(true);
		RippleImageView twitter = (RippleImageView) findClickable(R.id.about_twitter);
		twitter.setCircleRipple(true);
		twitter.setRippleOverlay(true);
		RippleImageView google = (RippleImageView) findClickable(R.id.about_g_plus);
		google.setCircleRipple(true);
		google.setRippleOverlay(true);
		//thanks
		TextView thanks = findViewById(R.id.about_find_us);
		thanks.setText(getLocalizedString("about_thanks"));
		//copyright
		TextView copyright = findViewById(R.id.about_copyright);
		copyright.setText(getLocalizedString("about_copy_right1"));
		TextView copyright2 = findViewById(R.id.about_copyright_2);
		copyright2.setText(getLocalizedString("about_copy_right2"));
	}
	
	@Override
	protected Object getPageKey() {
		return getLocalizedString("setting_other_about");
	}

	@Override
	protected void viewOnClick(View v) {
		int id = v.getId();
		if (id == R.id.about_facebook) {
			IntentUtils.openFacebook(AboutActivity.this);
        } else if (id == R.id.about_twitter) {
			IntentUtils.openTwitter(AboutActivity.this);
        } else if (id == R.id.about_g_plus) {
			IntentUtils.openGooglePlus(AboutActivity.this);
        } else if (id == R.id.about_check_update) {
			Intent intent = new Intent(this, UpgradeActivity.class);
            // These extras ask UpgradeActivity for a manual check of the app only, with the
            // database update turned off.
            intent.putExtra("is_manual_check", true);
			intent.putExtra("update_type_app", true);
			intent.putExtra("update_type_db", false);
			startActivity(intent);
		}
	}

}
