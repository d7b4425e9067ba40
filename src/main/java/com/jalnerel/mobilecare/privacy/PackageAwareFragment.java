/*
 * A base fragment for pages that react to package changes. onCreate registers two receivers on the
 * activity: one for package added, removed and external-apps broadcasts with the package data
 * scheme, and one for external-apps broadcasts alone. onDestroy unregisters both. Subclasses
 * override the empty hooks, and the message codes are shared with their handlers.
 */
package com.jalnerel.mobilecare.privacy;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.fragment.BaseScanFragment;
import com.jalnerel.mobilecare.customview.PageSelectionFilter;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.message.IntentListener;

public class PackageAwareFragment extends BaseScanFragment implements View.OnClickListener, PageSelectionFilter,
        IntentListener {
    /**
     * Message codes that subclasses post to their loader handlers; scanApps uses done, failed and
     * item found.
     */
    protected final int msgScanDone = 3;
    protected final int msgScanFailed = 4;
    protected final int msgSectionReady = 5;
    protected final int msgItemFound = 6;
    protected TextView emptyTextView;
    protected LoadingIndicator loadingHelper;
    protected LoadingDialog waitDialog;
    protected Dialog dialog;
    private IntentFilter filter;
    private PackageChangeReceiver packageReceiver = new PackageChangeReceiver(this);
    private ExternalAppsReceiver externalReceiver = new ExternalAppsReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps the receivers from being registered twice on this instance.
        if (filter == null) {
            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            filter.addDataScheme("package");
            getActivity().registerReceiver(packageReceiver, filter);

            // A filter with a data scheme only matches intents that carry a matching data URI.
            // This second filter therefore has no scheme.
            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            getActivity().registerReceiver(externalReceiver, filter);
            onReceiversRegistered();
        }
    }

    protected void onReceiversRegistered() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // onVisibleHook runs only when becoming visible, and before the superclass records the
        // hint.
        if (isVisibleToUser) {
            onVisibleHook();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    protected void onPackageChanged(String name) {
    }

    /**
     * App被删除的时候DO
     */
    protected void onAppRemovedHook(String pkgName) {
    }

    /**
     * App被安装的时候DO
     */
    protected void onAppInstalledHook(String pkgName) {
    }

    protected void onVisibleHook() {
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same activity the receivers were registered on in onCreate.
        getActivity().unregisterReceiver(packageReceiver);
        getActivity().unregisterReceiver(externalReceiver);
        super.onDestroy();
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onEvent(Intent intent) {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean canSelectIndex(int itemId) {
        return true;
    }

}
