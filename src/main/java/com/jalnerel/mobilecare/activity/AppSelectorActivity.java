/*
 * Lists installed apps so the user can tick some and return their package names. loadApps fills
 * appItems by enumerating apps with AppEnum and dropping those excluded by AppSelectorIgnoreList
 * settings. GridPager holds the same list with loadListener, and onAppsLoaded enables the add
 * button and shows the empty text when nothing is listed. The add button returns the checked names
 * under EXTRA_PAGE_NAME; for the sources "gamebox" and "gamebooster" it also stores the names in
 * PathListManager and sends an update message. ACTION_APP_REMOVED messages drop an app from the
 * list, and the cancelled flag set in onDestroy stops a running load.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.engine.AppEnum;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.AppSelectorIgnoreList;
import com.jalnerel.mobilecare.helper.PathListManager;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.model.BaseScanItem;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.config.AppListUpdater;
import com.jalnerel.mobilecare.util.GridCallback;
import com.jalnerel.mobilecare.util.GridPager;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppSelectorActivity extends BaseActivity {
    /**
     * Result extra key for the list of selected package names.
     */
    public static final String EXTRA_PAGE_NAME = "pagename";

    protected RippleButton addButton;
    protected ListView listView;
    protected TextView emptyView;

    protected GridPager listAdapter;
    protected LoadingIndicator loaderHelper;

    /**
     * The same list object is handed to GridPager, so changes made here are seen by the adapter
     * after notifyDataSetChanged.
     */
    protected ArrayList<AppItem> appItems = new ArrayList();
    /**
     * Checked by loadApps between items, so a load stops soon after onDestroy sets it.
     */
    protected boolean cancelled = false;
    
    protected AppEnum scanner;

    protected String source;
    private Object pageTitle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSelectorIgnoreList appPickerState = AppSelectorIgnoreList.getInstance();
        pageTitle = appPickerState.getTitle();
        initLayout(R.layout.app_selector);
        registerMessage(MessageCenter.ACTION_APP_REMOVED);
        // Prefixing "" turns a missing extra into the text "null", so the later source.equals
        // calls cannot hit null.
        source = "" + getIntent().getStringExtra("param1");
        addButton = findViewById(R.id.btn_add);
        addButton.setOnClickListener(clickListener);
        addButton.setText(StringResources.get("game_booster_add_game"));
        // Stays disabled until onAppsLoaded runs.
        addButton.setEnabled(false);
        loaderHelper = new LoadingIndicator(this);

        emptyView = findViewById(R.id.empty_install);
        emptyView.setText(getLocalizedString("apps_load_failed_tips"));

        listView = findViewById(R.id.app_list);

        listAdapter = new GridPager(this, listView, appItems,
                R.layout.app_selector_item, loadListener);
        listAdapter.load();
    }

    @Override
    protected void onStart() {
        super.onStart();
        rightIcon.setVisibility(View.GONE);
    }

    @Override
    protected Object getPageKey() {
        return pageTitle;
    }

    @Override
    protected void onDestroy() {
        cancelled = true;
        if (scanner != null) {
            scanner.cancel();
        }
        if (appItems != null) {
            appItems.clear();
        }
        unregisterMessage(MessageCenter.ACTION_APP_REMOVED);
        // Clears the shared path list when this screen goes away.
        PathListManager.getInstance().clearAll();
        if (listAdapter != null) {
            listAdapter.cancel();
        }
        super.onDestroy();
    }

    protected void onAppsLoaded() {
        addButton.setEnabled(true);
        if (appItems == null || appItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    GridCallback loadListener = new AppSelectorAdapterCallback(this);

    /**
     * Flips the tapped item and redraws only that row's icon.
     */
    protected void toggleItem(AdapterView<?> parent, View view, int position,
                              long id) {
        AppItem app = appItems.get(position);
        app.checked = !app.checked;
        updateCheckIcon(view, app);
    }

    void updateCheckIcon(View view, AppItem app) {
        ImageView checkIcon = view.findViewById(R.id.img_btn);
        // Subclasses returning false from isCheckable hide the icon.
        if (isCheckable()) {
            checkIcon.setVisibility(View.VISIBLE);
            if (app.checked) {
                checkIcon.setImageResource(R.drawable.commonlib_btn_check);
            } else {
                checkIcon.setImageResource(R.drawable.commonlib_btn_check2);
            }
        } else {
            checkIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Hook for subclasses to fill extra row views; empty here.
     */
    protected void bindItemExtras(AppItem appItem, ImageView imageView, TextView textView, TextView textView1) {
    }

    protected boolean isCheckable() {
        return true;
    }

    /**
     * AppEnum.get returns null when the list ends. An app is skipped for a blank package name, for
     * having no launch intent (when isIgnoreNoLaunch), for being this app (when isIgnoreSelf), for
     * the special package below, or for being in the ignore list.
     */
    protected void loadApps() {
        AppSelectorIgnoreList appPickerState = AppSelectorIgnoreList.getInstance();
        List<BaseScanItem> installations = appPickerState.getIgnoreList();
        scanner = new AppEnum();
        scanner.setFlags(0);
        scanner.init();
        while (!cancelled) {
            ScanItem app = scanner.get();
            if (app == null) {
                break;
            }

            String pkgName = app.getPackageName();
            if (pkgName == null || pkgName.trim().length() == 0) {
                continue;
            }

            if (appPickerState.isIgnoreNoLaunch()
                    && getPackageManager().getLaunchIntentForPackage(pkgName) == null) {
                continue;
            }

            if (appPickerState.isIgnoreSelf()
                    && pkgName.equals(getApplicationInfo().packageName)) {
                continue;
            }

            if (pkgName.equals("com.glu.carszombies")) {
                // 特殊规则，如果存在此包名的客户端不显示
                continue;
            }

            if (installations != null) {
                boolean found = false;
                for (BaseScanItem ins : installations) {
                    if (cancelled) {
                        // Cancelling during the ignore-list check returns at once, leaving the
                        // items added so far.
                        return;
                    }
                    if (pkgName.equals(ins.getPackageName())) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    continue;
                }
            }

            if (cancelled) {
                break;
            }
            AppItem item = new AppItem(this);
            item.packageName = pkgName;
            item.scanItem = app;
            appItems.add(item);
        }

    }

    @Override
    protected void viewOnClick(View view) {
        if (view == addButton) {
            ArrayList<String> selectedItemNames = new ArrayList();
            AppItem item;
            for (Iterator<AppItem> iterator = appItems.iterator(); iterator
                    .hasNext(); ) {
                item = iterator.next();
                if(item.checked) {
                    selectedItemNames.add(item.packageName);
                }
            }

            // With nothing checked, a toast appears and the screen stays open.
            if (selectedItemNames.size() == 0) {
                showToastRes(AppSelectorIgnoreList.getInstance().getNoChoiceTip());
            } else {
                if (source.equals("gamebox") || source.equals("gamebooster")) {
                    Logger.debug("mSelectValue:" + source);
                    
                    // Checking every listed app marks all games as added through AppListUpdater.
                    if (selectedItemNames.size() == appItems.size()) {
                    	// mark all games as added
                    	AppListUpdater appListUpdater = new AppListUpdater();
                    	appListUpdater.setAllAdded(true);
					}
                    
                    PathListManager.getInstance().addPaths(selectedItemNames);
                    if (source.equals("gamebox")) {
                        MessageCenter.getInstance().sendMessage(MessageCenter.ACTION_GAMEBOX_UPDATED);
                    } else if (source.equals("gamebooster")) {
                        MessageCenter.getInstance().sendMessage(MessageCenter.ACTION_GAMEBOOSTER_UPDATED);
                    }
                }
                // Every source, not only the game ones, gets RESULT_OK with the selected names.
                Intent intent = new Intent();
                intent.putStringArrayListExtra(EXTRA_PAGE_NAME, selectedItemNames);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onNewIntentAction(Intent intent) {
        String action = intent.getAction();
        if (MessageCenter.ACTION_APP_REMOVED.equals(action)) {
            String pkgName = intent.getStringExtra("param1");
            // Empty or null package names are ignored.
            if (!"".equals(pkgName) && pkgName != null) {
                listView.setEnabled(false);
                // Walks backwards so removing by index is safe; it breaks after the first hit, so
                // only the last matching entry is removed.
                for (int i = appItems.size() - 1; i >= 0; i--) {
                    AppItem localItem = appItems.get(i);
                    if (pkgName.equals(localItem.packageName)) {
                        appItems.remove(i);
                        if (listView.getAdapter() instanceof BaseAdapter) {
                            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                        }
                        break;
                    }
                }
                listView.setEnabled(true);
            }
        }
    }
}
