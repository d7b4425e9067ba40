/*
 * Base for the app-manager pages. It listens for package removal, package installation and apps
 * becoming available on external storage, and for the app-manager search and refresh messages.
 * Each event goes to a hook (removeApp, installApp, appMove, searchApp, refresh) that does nothing
 * here and that subclasses override. Listeners are registered in onCreate and released in
 * onDestroy, so hooks can fire at any time between those two calls. The message-code constants
 * give subclasses shared codes for their loading Handler.
 */
package com.jalnerel.mobilecare.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.customview.FreeRockLoadingDialog;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.message.ISystemMessageCallback;
import com.jalnerel.mobilecare.message.SystemMessage;

/**
 * App管理公共基类Fragment
 * 
 */
public class AppManagerFragment extends BaseFragment implements View.OnClickListener, ISystemMessageCallback {

    protected TextView mCenterText;
    protected ListView mListView;
    protected FreeRockLoadingDialog mLoadingDialog;

    private IntentFilter filter;

    /**
     * Handler message codes shared with subclasses; distinct values let a single Handler tell the
     * messages apart.
     */
    protected final int LOADING_DONE = 3;
    protected final int NO_DATA = 4;
    protected final int REFRESH_VIEW = 5;
    protected final int LOADING_ITEM = 6;
    protected LoadingHelper mLoadingHelper;

    private PackageReceiver mPackReceiver = new PackageReceiver();
    private PackageMoveReceiver moveReceiver = new PackageMoveReceiver();

    class PackageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The data string has the form "package:<name>" because the filter uses the package
            // scheme, so dropping the first eight characters leaves the bare package name.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                String packageName = intent.getDataString().substring(8);
                removeApp(packageName);
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String packageName = intent.getDataString().substring(8);
                installApp(packageName);
            }
        }
    }

    class PackageMoveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This receiver handles only the external-apps-available action, and passes each
            // non-null name in the changed-package list to appMove in turn.
            if (intent.getAction().equals(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE)) {
                if (intent.hasExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST)) {
                    String[] pkgList = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
                    if (pkgList != null) {
                        for (String pkgName : pkgList) {
                            if (pkgName != null) {
                                appMove(pkgName);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hooks from here on do nothing in this class; the receivers and onRecv call them, and
     * subclasses override the ones they need.
     */
    protected void appMove(final String pkgName) {

    }

    protected void removeApp(String pkgName) {

    }

    protected void installApp(String pkgName) {

    }

    protected void searchApp(String position, String content) {
    }

    @Override
    public void onClick(View v) {

    }

    protected void refresh(String position) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // filter is null only on the first call, so the receivers and message listeners are
        // registered once per fragment instance and initConfig runs once.
        if (filter == null) {
            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);// 移除
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);// 安装
            filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);// 移动
            filter.addDataScheme("package");
            getActivity().registerReceiver(mPackReceiver, filter);
            // The move receiver gets a second filter with no data scheme, because the availability
            // broadcast lists its packages in an extra rather than in a package URI and would not
            // match a filter that requires the package scheme.
            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            getActivity().registerReceiver(moveReceiver, filter);
            // 注册监听广播
            SystemMessage.getInstance().register(SystemMessage.APP_MANAGER_SEARCH_MSG, this);
            SystemMessage.getInstance().register(SystemMessage.APP_MANAGER_REFRESH_MSG, this);
            initConfig();
        }
    }

    protected void initConfig() {

    }

    @Override
    public void onDestroy() {
        // Releases every receiver and listener registered in onCreate; unregistering a receiver
        // that was never registered throws, so this relies on onCreate having run first.
        getActivity().unregisterReceiver(mPackReceiver);
        getActivity().unregisterReceiver(moveReceiver);
        SystemMessage.getInstance().unRegister(SystemMessage.APP_MANAGER_SEARCH_MSG, this);
        SystemMessage.getInstance().unRegister(SystemMessage.APP_MANAGER_REFRESH_MSG, this);
        super.onDestroy();
    }

    @Override
    public void onRecv(Intent intent) {
        // param1 carries the page position and param2 the search text; any other action is
        // ignored.
        String action = intent.getAction();
        if (action.equals(SystemMessage.APP_MANAGER_SEARCH_MSG)) {
            searchApp(intent.getStringExtra("param1"), intent.getStringExtra("param2"));
        } else if (action.equals(SystemMessage.APP_MANAGER_REFRESH_MSG)) {
            refresh(intent.getStringExtra("param1"));
        }
    }
}
