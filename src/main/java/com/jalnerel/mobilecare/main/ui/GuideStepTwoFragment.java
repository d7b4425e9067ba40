/*
 * Fills a guide page's title and two content texts. Each text comes from LocalizedStrings for the
 * stored language code, or from getLocalizedString when that lookup returns nothing. The page
 * handles no clicks.
 */
package com.jalnerel.mobilecare.main.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.LocalizedStrings;
import com.jalnerel.mobilecare.framework.ui.BaseFragment;

import com.jalnerel.mobilecare.storage.LanguageSettings;

public class GuideStepTwoFragment extends BaseFragment {
    /**
     * Set once each time the view is created, so a language change shows only when the view is
     * rebuilt.
     */
    private String languageCode;

    /**
     * Prefers the text from LocalizedStrings for languageCode; a null or empty result falls
     * back to getLocalizedString for the same key.
     */
    private String getGuideText(String key) {
        String translated = LocalizedStrings.getLocalizedString(languageCode, key);
        return TextUtils.isEmpty(translated) ? getLocalizedString(key) : translated;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       return inflater.inflate(R.layout.h2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must be read before the getGuideText calls that follow, since they look texts up by it.
        languageCode = LanguageSettings.getInstance().getLanguage();
        ((TextView) findView(view, R.id.Om)).setText(getGuideText("new_guide_2_title"));
        ((TextView) findView(view, R.id.Pm)).setText(getGuideText("new_guide_2_content1"));
        ((TextView) findView(view, R.id.Qm)).setText(getGuideText("new_guide_2_content2"));
    }
}
