package com.cyroza.engine.framework.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.security.AppDataStore;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.content.WhiteListEntry;
import com.cyroza.resources.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the engine's result screens: it inflates its layout, loads its items from the
 * engine's tables off the main thread and gets them in onScanResult as the malicious and the
 * risky ones.
 */
public abstract class BaseResultFragment extends Fragment {
    protected Context context;
    protected AVLScanResultCallback scanCallback;
    protected boolean loading;
    protected View emptyView;
    protected View loadingView;
    protected final List<AppInfo> primaryResults = new ArrayList<AppInfo>();
    protected final List<AppInfo> secondaryResults = new ArrayList<AppInfo>();
    protected final List<AppInfo> combinedResults = new ArrayList<AppInfo>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setEmptyView(View view) {
        emptyView = view;
    }

    public void setCallback(AVLScanResultCallback callback) {
        scanCallback = callback;
    }

    protected abstract void loadData();

    protected abstract void initViews(View view);

    public abstract void onScanResult(List malicious, List risky);

    protected View inflateView(LayoutInflater inflater, int layoutId, ViewGroup container) {
        context = inflater.getContext();
        View view = inflater.inflate(layoutId, container, false);
        emptyView = view.findViewById(ViewIds.avl_w_empty);
        loadingView = view.findViewById(ViewIds.loading_layout);
        initViews(view);
        loadData();
        return view;
    }

    protected void showLoading() {
        loading = true;
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        loading = false;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void clearResults() {
        primaryResults.clear();
        secondaryResults.clear();
        combinedResults.clear();
    }

    /**
     * The stored threats that are not white-listed.
     */
    protected void loadBlackList() {
        final AppDataStore store = new AppDataStore(context);
        new Thread() {
            @Override
            public void run() {
                List ignored = store.getAllPkgNames();
                List<AppInfo> malicious = new ArrayList<AppInfo>();
                List<AppInfo> risky = new ArrayList<AppInfo>();
                for (Object o : store.getAllAppInfos()) {
                    AppInfo app = (AppInfo) o;
                    String key = app.isApkFile() ? app.getFilePath() : app.getPackageName();
                    if (ignored.contains(key)) {
                        continue;
                    }
                    (app.getLevel() == AVLEngine.LEVEL_MALICIOUS ? malicious : risky).add(app);
                }
                deliver(malicious, risky);
            }
        }.start();
    }

    /**
     * The white-listed items.
     */
    protected void loadWhiteList() {
        final AppDataStore store = new AppDataStore(context);
        new Thread() {
            @Override
            public void run() {
                List<AppInfo> malicious = new ArrayList<AppInfo>();
                List<AppInfo> risky = new ArrayList<AppInfo>();
                for (Object o : store.getPkgEntries()) {
                    WhiteListEntry entry = (WhiteListEntry) o;
                    AppInfo app = new AppInfo();
                    app.setPackageName(entry.getPkgName());
                    app.setApk(entry.getIsApk() == 1);
                    if (app.isApkFile()) {
                        app.setPath(entry.getPkgName());
                    }
                    app.setVirusName(entry.getVirusName());
                    app.setLevel(entry.getLevel());
                    (app.getLevel() == AVLEngine.LEVEL_MALICIOUS ? malicious : risky).add(app);
                }
                deliver(malicious, risky);
            }
        }.start();
    }

    private void deliver(final List<AppInfo> malicious, final List<AppInfo> risky) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    onScanResult(malicious, risky);
                }
            }
        });
    }
}
