/*
 * Shows the first guide page, filling three text views with strings for the language stored in
 * LanguageSettings and falling back to getLocalizedString when that lookup is null or empty.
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

public class NewGuideFragment1 extends BaseFragment{

    private String languageCode;

    /**
     * Falls back to getLocalizedString when the language-specific value is null or empty.
     */
    private String getGuideText(String key){
        String value = LocalizedStrings.getLocalizedString(languageCode, key);
        if(TextUtils.isEmpty(value)){
            value = getLocalizedString(key);
        }
        return value;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.g2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // languageCode is read here, so getGuideText gives correct lookups only after
        // onViewCreated has started.
        languageCode = LanguageSettings.getInstance().getLanguage();
        TextView tv = (TextView) findView(view, R.id.Om);
        tv.setText(getGuideText("new_guide_1_title"));

        tv = (TextView) findView(view, R.id.Pm);
        tv.setText(getGuideText("new_guide_1_content1"));

        tv = (TextView) findView(view, R.id.Qm);
        tv.setText(getGuideText("new_guide_1_content2"));

    }
}
