/*
 * Shows per-app battery usage in a ListView. onCreateView shows a loading indicator and starts
 * BatteryUsageLoaderThread, which fills the adapter off the main thread and posts to uiHandler so
 * the sorted list is attached. Tapping a row that is not a system entry and is enabled opens that
 * app's details screen and records selectedIndex, so onStart can refresh that one row when the
 * user returns. App removal events from the EventBus drop the matching entry, and onDestroyView
 * unregisters the listener.
 */
package com.jalnerel.mobilecare.privacy;

import com.jalnerel.mobilecare.fragment.BaseScanFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.BatterySipperComparator;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;
import com.jalnerel.mobilecare.model.BatterySipper;
import com.jalnerel.mobilecare.util.AppDetailsIntents;

import java.util.Collections;

public class BatteryUsageFragment extends BaseScanFragment implements
        AdapterView.OnItemClickListener, IntentListener {
	private final String queryPackageRestartAction = "android.intent.action.QUERY_PACKAGE_RESTART";
    boolean dataLoaded = false;
    /**
     * Written by BatteryUsageAdapter: true for the full fallback load, false before a single-row
     * refresh.
     */
    boolean useFallbackQuery = false;

    /**
     * Set when a removal event dropped an entry; onStart then skips refreshItem because positions
     * have shifted.
     */
    private boolean packageRemoved = false;
    private final int filterAll = 0;
    private final int filterUser = 1;

    final Handler uiHandler;
    BatteryUsageAdapter adapter;
    LayoutInflater inflater;
    ListView listView;
    TextView emptyView;
    LoadingIndicator loadingController;
    /**
     * Position of the row whose details screen was last opened, or -1.
     */
    int selectedIndex;

    public BatteryUsageFragment() {
        uiHandler = new BatteryUsageUiHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.battery_usage_fragment, container, false);
        listView = view.findViewById(R.id.battery_usage_list);
        emptyView = view.findViewById(R.id.battery_usage_empty);
        emptyView.setText(getLocalString("battery_power_consumption_not_useful"));
        loadingController = new LoadingIndicator(view);
        loadingController.show();
        loadUsageData();

        return view;
    }

    private void loadUsageData() {
        // The adapter survives view recreation; each view creation starts a new loader thread.
        if (adapter == null) {
            adapter = new BatteryUsageAdapter(this);
        }
        new BatteryUsageLoaderThread(this).start();
        // Added on each load and removed in onDestroyView, so registration stays paired per view.
        EventBus.getInstance().addListener(EventBus.appRemoveAction, this);
    }

    @Override
    public void onDestroyView() {
        loadingController.hide();

        if (adapter != null) {
            adapter.clear();
        }

        EventBus.getInstance().removeListener(EventBus.appRemoveAction, this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(adapter == null) return;
        // Skips the refresh before the first load finishes and after a removal shifted the
        // positions.
        if(dataLoaded && !packageRemoved) {
            adapter.refreshItem();
        }
    }

    void openAppDetails(int index) {
        // Reset first, so a tap on a row that cannot open leaves nothing for onStart to refresh.
        selectedIndex = -1;
        packageRemoved = false;
        BatterySipper sipper = adapter.getSippers().get(index);
        // enabledStates must already hold an entry for this index.
        boolean enabled = adapter.enabledStates.get(index);
        if(!sipper.isSystemTag && enabled) {
            selectedIndex = index;
            Intent intent = AppDetailsIntents.getDetailsIntent(sipper.defaultPackageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onEvent( Intent in ) {
        // The removed package name arrives in the "param1" extra and must be non-null, since
        // equals is called on it.
        String packageToRemove = in.getStringExtra("param1");
        if (adapter != null && adapter.sippers != null) {
            int size = adapter.sippers.size();
            for (int i = 0; i < size; i++) {
                BatterySipper sipper = adapter.sippers.get(i);
                String packageName = sipper.defaultPackageName;
                if (packageToRemove.equals(packageName)) {
                    // Only the first match is removed, and the method returns at once instead of
                    // iterating over the shortened list.
                    adapter.sippers.remove(i);
                    packageRemoved = true;
                    uiHandler.sendEmptyMessage(1);
                    return;
                }
            }
        }
    }

    /**
     * Sorts adapter.sippers in place with BatterySipperComparator; a null or empty list is left
     * alone.
     */
    final void sortUsageList() {
        if (adapter.sippers == null || adapter.sippers.size() == 0) return;

        BatterySipperComparator comparator = new BatterySipperComparator();
        Collections.sort(adapter.sippers, comparator);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openAppDetails(position);
    }
}
