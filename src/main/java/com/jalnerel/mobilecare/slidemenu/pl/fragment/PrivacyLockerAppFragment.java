/*
 * Shows a page that recommends downloading another app and sends the user to that app's store
 * listing. onCreateView inflates the layout. onViewCreated fills the title, the tip and the button
 * with localized strings and passes the download button's id to findClickableViewIn, and
 * onViewClick handles that id by calling openAppStore. The locker callbacks do nothing here, and
 * handleKey and isVerified both return false. openAppStore opens a store intent in the Play Store
 * app when that app is installed, and otherwise opens a fixed web page in the browser.
 */
package com.jalnerel.mobilecare.slidemenu.pl.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.util.PackageUtil;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.framework.util.IntentFactory;
import com.jalnerel.mobilecare.model.PasswordInfo;

public class PrivacyLockerAppFragment extends BasePrivacyLockerFragment {

    private TextView titleView;
    private RippleButton downloadButton;


    public static PrivacyLockerAppFragment newInstance(PasswordInfo passwordInfo) {
        PrivacyLockerAppFragment fragment = new PrivacyLockerAppFragment();
        // The 4 is passed unchanged to the base class's buildArguments, and the resulting Bundle
        // becomes the fragment's arguments.
        Bundle args = buildArguments(passwordInfo, 4);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.privacy_locker_app_layout, container, false);
    }

    public void onLockerPause() {

    }

    @Override
    public boolean handleKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPasswordResult(PasswordInfo passwordInfo) {

    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isVerified() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The views are looked up in the activity's view tree rather than in view, so these ids
        // must be present in the activity's hierarchy once this fragment's layout is attached.
        titleView = getActivity().findViewById(R.id.text_title);
        titleView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        titleView.setText(getLocalizedString("app_download_text"));

        // titleView is reassigned here, so after onViewCreated the field refers to the tip view,
        // not the title.
        titleView = getActivity().findViewById(R.id.text_tip);
        titleView.setText(getLocalizedString("recommend_app_download_tips"));

        downloadButton = getActivity().findViewById(R.id.download_btn);
        downloadButton.setTypeface(Typeface.create("sans-serif-condensed",Typeface.NORMAL));
        downloadButton.setText(getLocalizedString("app_download_btn_text"));

        findClickableViewIn(view, R.id.download_btn);
    }

    /**
     * The method is static and starts the activity through the application context, so it can run
     * without a live fragment.
     */
    public static void openAppStore(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from a non-Activity
        // context, which Android rejects without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.parse(url));
        if (PackageUtil.isPackageInstalled("com.android.vending")) {
            // setPackage limits resolution to the store app, so the market URI opens there
            // directly and does not show a chooser.
            intent.setPackage("com.android.vending");
            AppContext.getContext().startActivity(intent);
        } else {
            // Google Play is not installed, fall back to the web store page
            String playUrl = "https://play.google.com/store/apps/details?id=mobilesecurity.applockfree.android";
            // This branch ignores the url argument and always opens the same https listing.
            IntentFactory.openBrowser(playUrl);
        }
    }

    @Override
    protected void onViewClick(View clickedView) {
        int id = clickedView.getId();
        if (id == R.id.download_btn) {
            String url = "market://details?id=mobilesecurity.applockfree.android";
            openAppStore(url);
        }
    }
}
