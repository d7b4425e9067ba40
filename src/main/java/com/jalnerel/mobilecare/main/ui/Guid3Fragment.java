/*
 * Shows the last guide page: a title in a condensed font, one content line, a start button and two
 * tappable links for the license agreement and the privacy policy. Title, content and button text
 * come from TextResources in the stored language, with the bundled string as fallback, while the
 * link labels use the bundled strings directly. Tapping start hands control to the hosting
 * WelcomeActivity through onStartClicked.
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
import com.jalnerel.mobilecare.framework.language.TextResources;
import com.jalnerel.mobilecare.framework.ui.BaseFragment;
import com.jalnerel.mobilecare.util.ViewUtil;
import com.jalnerel.mobilecare.settings.language.LocaleSettings;

/**
 * 引导界面 3
 */
public class Guid3Fragment extends BaseFragment {
    private String language;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guid3_layout, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        language = LocaleSettings.getInstance().getLanguage();
        TextView scanTV = (TextView) findView(rootView, R.id.tv_1);
        scanTV.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        scanTV.setText(getLocalizedText("new_guide_3_title")); // 标题
        ((TextView) findView(rootView, R.id.tv_2)).setText(getLocalizedText("new_guide_3_content1"));
        ((TextView) findView(rootView, R.id.btn_start)).setText(getLocalizedText("new_guide_started")); // 开始
        // eula和隐私协议链接
        TextView eulaTV = (TextView) findView(rootView, R.id.tv_eula);
        TextView tv3 = (TextView) findView(rootView, R.id.tv_3);
        TextView privacyPolicyTV = (TextView) findView(rootView, R.id.tv_privacy_policy);
        String eulaUrl = getString(R.string.license_agreement_url);
        String privacyPolicyUrl = getString(R.string.privacy_policy_url);
        // LinkMovementMethod makes the link spans built below respond to taps; without it the text
        // would show but the URL would not open.
        eulaTV.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicyTV.setMovementMethod(LinkMovementMethod.getInstance());
        eulaTV.setText(ViewUtil.buildLinkText(getLocalizedString("amc_license_agreement"), eulaUrl,
                getColorCompat(R.color.guide_start_color)));
        privacyPolicyTV.setText(ViewUtil.buildLinkText(getLocalizedString("privacy_policy"), privacyPolicyUrl,
                getColorCompat(R.color.guide_start_color)));
        findClickableViewIn(rootView, R.id.btn_start);
    }

    /**
     * Uses the same lookup as the other guide pages: TextResources first, then the bundled string
     * when the result is null or empty.
     */
    private String getLocalizedText(String key) {
        String ret = TextResources.getText(language, key);
        if (TextUtils.isEmpty(ret)) {
            ret = getLocalizedString(key);
        }
        return ret;
    }

    @Override
    protected void onViewClick(View view) {
        // The cast requires the host to be WelcomeActivity; any other host throws
        // ClassCastException on the tap.
        if (view.getId() == R.id.btn_start) {
            ((WelcomeActivity) getActivity()).onStartClicked();
        }
    }
}
