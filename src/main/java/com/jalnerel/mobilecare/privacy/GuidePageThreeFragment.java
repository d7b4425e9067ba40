/*
 * Shows the last welcome guide page. It fills the header and two descriptions from localized
 * strings for the saved language, and shows a license agreement line and a privacy policy line
 * built by LayoutParamsUtil.buildLinkText in pale orange. The exit button is bound so that a tap
 * ends initialization in WelcomeActivity.
 */
package com.jalnerel.mobilecare.privacy;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.WelcomeActivity;
import com.jalnerel.mobilecare.helper.LocalizedStrings;
import com.jalnerel.mobilecare.storage.LanguageSettings;
import com.jalnerel.mobilecare.util.LayoutParamsUtil;

public class GuidePageThreeFragment extends BaseFragment {

	private String language;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.app_guide_page_3, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Read first, since each getLocalString call below looks up strings in this language.
		language = LanguageSettings.getInstance().getLanguage();
        ((TextView)findView(view, R.id.wl_page_1_header)).setText(getLocalString("guide_3_title"));
        ((TextView)findView(view, R.id.wl_page_1_desc_1)).setText(getLocalString("guide_3_text_2"));
        ((TextView)findView(view, R.id.wl_page_1_desc_2)).setText(getLocalString("guide_3_text_3"));
        TextView licenseTV = (TextView)findView(view, R.id.custom_lic_str_1);
        TextView priPolicyTV = (TextView)findView(view, R.id.custom_lic_str_2);
        String lic = getString(R.string.jalnerel_privacy_title_3);
        String pp = getString(R.string.jalnerel_privacy_title_4);
        
        // LinkMovementMethod lets clickable spans in a TextView's text react to taps; without it,
        // links in the text set below would only be displayed.
        licenseTV.setMovementMethod(LinkMovementMethod.getInstance());
        priPolicyTV.setMovementMethod(LinkMovementMethod.getInstance());
        // The visible label is localized, while the second argument comes from the app's string
        // resources.
        licenseTV.setText(LayoutParamsUtil.buildLinkText(getLocalString("amc_license_agreement"), lic, getColorValue(R.color.pale_orange)));
        priPolicyTV.setText(LayoutParamsUtil.buildLinkText(getLocalString("privacy_policy"), pp, getColorValue(R.color.pale_orange)));
        findViewAndBindClick(view, R.id.wl_exit);
	}
	
	@Override
	protected String getLocalString(String key) {
		return LocalizedStrings.getLocalizedString(language, key);
	}

	@Override
	protected void onViewClicked(View view) {
		if (view.getId() == R.id.wl_exit) {
			((WelcomeActivity)getActivity()).finishInitialization();
		}
	}

}
