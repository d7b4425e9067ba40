/*
 * Shows a screen recommending a separate app, with a button that opens the app's store listing.
 * onViewCreated fills the two texts and the button label from localized strings. A tap on the
 * button reaches onViewClick, which passes a market URI to openStore. openStore then uses the Play
 * Store app if it is installed, or otherwise a web page. The password-related overrides are empty
 * or return false, so this page takes no password input.
 */
package com.jalnerel.mobilecare.slidemenu.pl.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.framework.util.AppContextHolder;
import com.jalnerel.mobilecare.util.PackageUtil;
import com.jalnerel.mobilecare.framework.util.PrivacyPolicyOpener;
import com.jalnerel.mobilecare.model.PasswordInfo;

public class AppDownloadFragment extends BasePrivacyLockerFragment {

    private TextView messageText;
    private RippleButton downloadButton;

    /**
     * Static, so it runs without a fragment instance. It starts the activity from the context held
     * by AppContextHolder rather than from an activity, and that is why FLAG_ACTIVITY_NEW_TASK is
     * added.
     */
    public static void openStore(String storeUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.setData(Uri.parse(storeUrl));

        // Use the Play Store app when installed, otherwise the store web page.
        if (PackageUtil.isInstalled("com.android.vending")) {
            intent.setPackage("com.android.vending");
            AppContextHolder.get().startActivity(intent);
        } else {
            // When the Play Store app is absent, storeUrl is ignored and a fixed web listing is
            // opened through PrivacyPolicyOpener instead.
            String url = "https://play.google.com/store/apps/details?id=mobilesecurity.applockfree.lite.android&referrer=utm_source%3DAMC";
            PrivacyPolicyOpener.openUrl(url);
        }
    }

    public static AppDownloadFragment newInstance(PasswordInfo passwordInfo) {
        AppDownloadFragment appDownloadFragment = new AppDownloadFragment();
        // The PasswordInfo travels in the arguments Bundle built by buildArguments, which the
        // system keeps when it re-creates the fragment.
        appDownloadFragment.setArguments(buildArguments(passwordInfo, 4));
        return appDownloadFragment;
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.j8:
                String urlLite = "market://details?id=mobilesecurity.applockfree.lite.android";
                openStore(urlLite);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p4, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views are found through the host activity, so the inflated layout must already be
        // attached there. messageText is reused for two views, so the field ends up holding the
        // tips text view.
        messageText = getActivity().findViewById(R.id.nl);
        messageText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        messageText.setText(getLocalizedString("app_download_text"));
        messageText = getActivity().findViewById(R.id.ml);
        messageText.setText(getLocalizedString("recommend_app_download_tips"));
        downloadButton = getActivity().findViewById(R.id.j8);
        downloadButton.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        downloadButton.setText(getLocalizedString("app_download_btn_text"));
        // The button is fetched again with findClickableViewIn on this fragment's own view, using
        // the same id that onViewClick matches.
        findClickableViewIn(view, R.id.j8);
    }

    @Override
    public void onPasswordResult(PasswordInfo passwordInfo) {

    }

    public void onCancel() {

    }

    @Override
    public boolean isVerified() {
        return false;
    }

    @Override
    public boolean handleKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void reset() {

    }
}
