/*
 * Shows the first welcome guide page. It inflates the page layout and fills the header, two
 * description lines and the skip button with strings looked up for the saved language. A tap on
 * skip ends initialization in the host activity.
 */
package com.jalnerel.mobilecare.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.WelcomeActivity;
import com.jalnerel.mobilecare.helper.LocalizedStrings;
import com.jalnerel.mobilecare.storage.LanguageSettings;

public class GuidePageOneFragment extends BaseFragment {
	
	private String language;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.app_guide_page_1, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The language must be read before the getLocalString calls below, because getLocalString
		// reads this field.
		language = LanguageSettings.getInstance().getLanguage();
        ((TextView)findView(view, R.id.wl_page_1_header)).setText(getLocalString("guide_1_title"));
        ((TextView)findView(view, R.id.wl_page_1_desc_1)).setText(getLocalString("guide_1_desc_1"));
        ((TextView)findView(view, R.id.wl_page_1_desc_2)).setText(getLocalString("guide_1_desc_2"));
        ((TextView)findViewAndBindClick(view, R.id.wl_skip)).setText(getLocalString("skip_str"));
	}
	
	@Override
	protected String getLocalString(String key) {
		return LocalizedStrings.getLocalizedString(language, key);
	}

	@Override
	protected void onViewClicked(View view) {
		if (view.getId() == R.id.wl_skip) {
			((WelcomeActivity)getActivity()).finishInitialization();
		}
	}

}
