/*
 * Lets the user pick several installed apps from a checkable list and returns their package names
 * to the caller. loadApps walks the installed packages with AppEnum, drops the filtered ones and
 * fills appItems, the same list handed to GridPager for display. The destroyed flag is shared
 * between the lifecycle and that loop, so a scan still running stops once onDestroy sets it. When
 * loading ends, onAppsLoaded enables Add and shows or hides the empty tip. Row taps flip each
 * item's checked flag, and Add turns the checked keys into a RESULT_OK intent. A package-removed
 * message deletes that package's row from the live list.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.AppListUpdater;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.engine.AppEnum;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.AppSelectorIgnoreList;
import com.jalnerel.mobilecare.helper.PathListManager;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.model.BaseScanItem;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.GridPager;
import com.jalnerel.mobilecare.util.ItemListener;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppSelectorSingleInstanceModeActivity extends BaseActivity {

    /**
     * Each entry's key is a package name; the adapter, the tap handlers, Add and the
     * package-removed handler all read and change this one list.
     */
    protected ArrayList<AppSingleInstanceItem> appItems = new ArrayList<AppSingleInstanceItem>();

    protected LoadingIndicator appLoader;
    protected ListView appListView;

    protected RippleButton addButton;
    protected GridPager listAdapter;
    /**
     * Set first in onDestroy and polled by loadApps between packages, so an enumeration still in
     * progress gives up once the screen is gone.
     */
    protected boolean destroyed = false;
    protected AppEnum scanner;
    protected TextView emptyTipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initLayout, because initLayout fills the title text from getPageKey.
        pageKey = AppSelectorIgnoreList.getInstance().getTitle();
        initLayout(R.layout.app_selector);
        registerMessage(MessageCenter.ACTION_PACKAGE_REMOVED);
        // Concatenating with "" turns a missing extra into the text "null", so mSelectValue is
        // never null and the equals checks in viewOnClick cannot throw.
        mSelectValue=""+getIntent().getStringExtra("param1");

        addButton = findViewById(R.id.btn_add);
        addButton.setOnClickListener(clickListener);
        addButton.setText(getLocalizedString("game_booster_add_game"));
        // Stays off until onAppsLoaded enables it, so Add cannot be pressed while the list is
        // still loading.
        addButton.setEnabled(false);
        appLoader = new LoadingIndicator(this);
        emptyTipView = findViewById(R.id.empty_install);
        emptyTipView.setText(getLocalizedString("apps_load_failed_tips"));
        appListView = findViewById(R.id.app_list);

        listAdapter = new GridPager(this, appListView, appItems,R.layout.app_selector_item,new AppSelectorSingleInstanceAdapterCallback(this));
        listAdapter.load();
    }

    private Object pageKey = null;

    @Override
    protected void onStart() {
        super.onStart();
        rightIcon.setVisibility(View.GONE);
    }

    @Override
    protected Object getPageKey() {
        return pageKey;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        if (scanner != null) scanner.cancel();
        if (appItems != null) appItems.clear();
        unregisterMessage(MessageCenter.ACTION_PACKAGE_REMOVED);
        PathListManager.getInstance().clearAll();
        if (listAdapter != null) {
            listAdapter.cancel();
        }
        super.onDestroy();
    }

    protected void onAppsLoaded() {
        addButton.setEnabled(true);
        // A null or empty list both count as "nothing found" and show the load-failed tip.
        if (appItems == null || appItems.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
        } else {
            emptyTipView.setVisibility(View.GONE);
        }
    }

    ItemListener selectionListener = new ItemListener() {

        @Override
        public void onItemUpdated(BaseAdapter adapter, int position) {
        }

        @Override
        public void onItemCancelled(BaseAdapter adapter, int position) {
            PathListManager.getInstance().clearAll();
            setResult(RESULT_CANCELED);
            finish();
        }

        @Override
        public void onItemChecked(BaseAdapter adapter, int position, boolean show) {
            // The row is found by its tag, which holds the package key, so the redraw reaches the
            // on-screen row for this item rather than whatever row sits at that position.
            AppSingleInstanceItem info = appItems.get(position);
            info.checked = show;
            updateItemView(appListView.findViewWithTag(info.key), info);
        }
    };

    protected void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AppSingleInstanceItem info = appItems.get(position);
        // Only the model flag changes here; updateItemView then redraws the tapped row from that
        // flag.
        info.checked = !info.checked;
        updateItemView(view, info);
    }

    void updateItemView(View view, AppSingleInstanceItem info) {
        ImageView selector = view.findViewById(R.id.img_btn);
        // Subclasses that return false from showCheckbox hide the selector image entirely,
        // whatever the checked state.
        if (showCheckbox()) {
            selector.setVisibility(View.VISIBLE);
            if (info.checked) {
                selector.setImageResource(R.drawable.checkbox_checked);
            } else {
                selector.setImageResource(R.drawable.checkbox_unchecked);
            }
        } else {
            selector.setVisibility(View.GONE);
        }
    }

    protected void bindItemViews(AppSingleInstanceItem item, ImageView icon, TextView title, TextView summary) {

    }

    protected boolean showCheckbox() {
        return true;
    }

    protected void loadApps() {
        // Packages in this list are the ones left out below, even though the variable is called
        // includedApps.
        List<BaseScanItem> includedApps = AppSelectorIgnoreList.getInstance().getIgnoreList();
        scanner = new AppEnum();
        scanner.setFlags(0);
        scanner.init();
        while (!destroyed) {
            ScanItem item = scanner.nextItem();
            if (item == null) break;
            String pkg = item.getPackageName();

            // Packages whose names are blank are skipped.
            if (pkg == null || pkg.trim().length() == 0) continue;

            // When configured, apps with no launcher entry point (no launch intent) are left out.
            if (AppSelectorIgnoreList.getInstance().isIgnoreNoLaunch()) {
                Intent inte = getPackageManager().getLaunchIntentForPackage(pkg);
                if (inte == null) continue;
            }

            if (AppSelectorIgnoreList.getInstance().isIgnoreSelf() && pkg.equals(getApplicationInfo().packageName)) continue;

            if (pkg.equals("com.glu.carszombies")) continue;

            boolean included = false;
            if (includedApps != null) {
                for (BaseScanItem scannedItem : includedApps) {
                    // Returns rather than breaks, so a screen destroyed mid-search adds nothing
                    // for the current package.
                    if (destroyed) return;
                    if (pkg.equals(scannedItem.getPackageName())) {
                        included = true;
                        break;
                    }
                }
            }

            if (includedApps != null && included) continue;

            if (destroyed) break;
            AppSingleInstanceItem appItem = new AppSingleInstanceItem(this);
            appItem.key = pkg;
            appItem.scanItem = item;
            appItems.add(appItem);
        }
    }


    protected String mSelectValue;

    @Override
    protected void viewOnClick(View view) {
        if (view == addButton) {
            ArrayList<String> selectedApps = new ArrayList<String>();
            // Keys are collected in list order, so the result follows the on-screen order, not the
            // order of tapping.
            for (AppSingleInstanceItem appItem : appItems) {
                if (appItem.checked) {
                    selectedApps.add(appItem.key);
                }
            }

            if (selectedApps.size() == 0) {
                showToastRes(AppSelectorIgnoreList.getInstance().getNoChoiceTip());
            } else {
                if(mSelectValue.equals("gamebox") || mSelectValue.equals("gamebooster")){
                    Logger.debug("mSelectValue:"+mSelectValue);
                    // Only a full selection marks the list as all-added: 3 of 3 apps chosen does,
                    // 2 of 3 does not.
                    if(selectedApps.size() == appItems.size())
                    {
                        new AppListUpdater().setAllAdded(true);
                    }
                    PathListManager.getInstance().addPaths(selectedApps);
                    if(mSelectValue.equals("gamebox")){
                        MessageCenter.getInstance().sendMessage(MessageCenter.ACTION_GAME_BOX_ADDED);
                    }else if(mSelectValue.equals("gamebooster")){
                        MessageCenter.getInstance().sendMessage(MessageCenter.ACTION_GAME_BOOSTER_ADDED);
                    }
                }
                Intent intent = new Intent();
                // The caller reads the chosen package names from EXTRA_PAGE_NAME; this runs for
                // every mSelectValue, not only gamebox and gamebooster.
                intent.putStringArrayListExtra(EXTRA_PAGE_NAME, selectedApps);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    public static final String EXTRA_PAGE_NAME = "pagename";

    @Override
    public void onNewIntentAction(Intent intent) {
        String action = intent.getAction();
        if (MessageCenter.ACTION_PACKAGE_REMOVED.equals(action)) {
            String pkg = intent.getStringExtra("param1");
            // "".equals(null) is false, so a null extra is caught by the second test without an
            // exception.
            if ("".equals(pkg) || pkg == null) return;
            appListView.setEnabled(false);
            // Walking from the end and stopping at the first hit removes a single row, then
            // refresh tells the adapter the list has shrunk.
            for (int i = appItems.size() - 1; i >= 0; i--) {
                if (pkg.equals(appItems.get(i).key)) {
                    appItems.remove(i);
                    listAdapter.refresh();
                    break;
                }
            }
            appListView.setEnabled(true);
        }
    }

}
