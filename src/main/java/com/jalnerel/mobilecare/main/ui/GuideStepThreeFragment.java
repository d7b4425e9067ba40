/*
 * Fills a guide page with texts for the stored language and turns the agreement and privacy lines
 * into tappable links built from string resources. A click on the start view hands control to the
 * hosting WelcomeActivity, which finishes initialization.
 */
package com.jalnerel.mobilecare.main.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.LocalizedStrings;
import com.jalnerel.mobilecare.activity.WelcomeActivity;
import com.jalnerel.mobilecare.framework.ui.BaseFragment;
import com.jalnerel.mobilecare.framework.util.ImageViewUtils;

import com.jalnerel.mobilecare.storage.LanguageSettings;

public class GuideStepThreeFragment extends BaseFragment {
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
       return inflater.inflate(R.layout.i2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This must run before the getGuideText calls below, because they look texts up by this
        // code.
        languageCode = LanguageSettings.getInstance().getLanguage();
        TextView title = (TextView) findView(view, R.id.Om);
        title.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        title.setText(getGuideText("new_guide_3_title"));
        ((TextView) findView(view, R.id.Pm)).setText(getGuideText("new_guide_3_content1"));
        ((TextView) findView(view, R.id.P5)).setText(getGuideText("new_guide_started"));

        TextView amcAgreement = (TextView) findView(view, R.id.jn);
        TextView content = (TextView) findView(view, R.id.Qm);
        TextView privacyPolicy = (TextView) findView(view, R.id.Gn);
        String agreement = getString(R.string.vb);
        String privacy = getString(R.string.ki);

        // Clickable spans in these texts respond to taps only when the TextView has a
        // LinkMovementMethod.
        amcAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        // These two labels use getLocalizedString directly and skip the LocalizedStrings lookup
        // that the other texts use.
        amcAgreement.setText(ImageViewUtils.createLinkText(getLocalizedString("amc_license_agreement"), agreement, getColorCompat(R.color.S1)));
        privacyPolicy.setText(ImageViewUtils.createLinkText(getLocalizedString("privacy_policy"), privacy, getColorCompat(R.color.S1)));

        // The return value is ignored because the call is made only so that clicks on this view
        // reach onViewClick.
        findClickableViewIn(view, R.id.P5);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.P5:
                // The cast assumes the host is a WelcomeActivity; any other host throws
                // ClassCastException here.
                WelcomeActivity activity = (WelcomeActivity) getActivity();
                activity.finishInitialization();
                break;
        }
    }

}
