/*
 * Shows the first guide page by inflating guid1_layout and, once the view exists, filling its
 * three text views with a title and two content strings. The saved language is read in
 * onViewCreated before any lookup, because getLocalizedText reads that field for every key.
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

/**
 * 引导界面 1
 */
public class Guid1Fragment extends BaseFragment {
    private String language;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guid1_layout, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // The language is read each time the view is created, so a change made between visits
        // shows when the page is rebuilt.
        language = LanguageSettings.getInstance().getLanguage();
        ((TextView) findView(rootView, R.id.tv_1)).setText(getLocalizedText("new_guide_1_title")); // 标题
        ((TextView) findView(rootView, R.id.tv_2)).setText(getLocalizedText("new_guide_1_content1")); // 内容1
        ((TextView) findView(rootView, R.id.tv_3)).setText(getLocalizedText("new_guide_1_content2")); // 内容2
    }

    /**
     * Uses the text for the saved language from LocalizedStrings first; a null or empty result falls
     * back to the bundled string for the same key.
     */
    private String getLocalizedText(String key) {
        String ret = LocalizedStrings.getLocalizedString(language, key);
        if (TextUtils.isEmpty(ret)) {
            ret = getLocalizedString(key);
        }
        return ret;
    }
}
