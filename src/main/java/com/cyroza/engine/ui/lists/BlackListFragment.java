/*
 * Fragment that shows scan results in an expandable list with two groups, malicious entries first
 * and risky entries second, keeping every group expanded. initViews builds the list and adapter
 * and shows the loading state, and loadData asks the base class for the black list. onScanResult
 * fills the groups, reports the counts through scanCallback and refreshes the list.
 */
package com.cyroza.engine.ui.lists;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.cyroza.engine.framework.fragment.BaseResultFragment;
import com.cyroza.engine.ui.list.ScanResultAdapter;
import com.cyroza.resources.LayoutIds;
import com.cyroza.resources.ViewIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackListFragment extends BaseResultFragment
{
    private ExpandableListView blackListView;
    private ScanResultAdapter adapter;
    /**
     * Maps group keys 0 and 1 to the two result lists handed to the adapter; it is created in
     * initViews.
     */
    private Map groupData;

    public BlackListFragment()
    {
        blackListView = null;
        adapter = null;
        groupData = null;
    }

    @Override
    protected void loadData()
    {
        loadBlackList();
    }

    @Override
    protected void initViews(View view)
    {
        blackListView = view.findViewById(ViewIds.black_list);
        blackListView.setGroupIndicator(null);
        // The listener consumes group clicks, so tapping cannot collapse the groups expanded in
        // onScanResult.
        blackListView.setOnGroupClickListener(new BlackListGroupClickListener(this));
        groupData = new HashMap();
        adapter = new ScanResultAdapter(context);
        adapter.setScanCallback(scanCallback);
        blackListView.setAdapter(adapter);
        showLoading();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onScanResult(List malicious, List risky)
    {
        loading = false;
        // The empty view is attached only once results arrive, so it does not appear while
        // loading.
        blackListView.setEmptyView(emptyView);
        hideLoading();
        clearResults();
        primaryResults.addAll(malicious);
        secondaryResults.addAll(risky);
        // Keys 0 and 1 fix the group order. For example, 2 malicious and 1 risky entries are added
        // to groups of sizes 2 and 1, and the callback receives ScanResult(2, 1).
        groupData.put(Integer.valueOf(0), primaryResults);
        groupData.put(Integer.valueOf(1), secondaryResults);
        adapter.setData(groupData);
        // Expansion runs after setData, so getGroupCount counts the new groups.
        for(int i = 0; i < adapter.getGroupCount(); i++)
            blackListView.expandGroup(i);

        if(scanCallback != null)
            scanCallback.ScanResult(malicious.size(), risky.size());
        adapter.notifyDataSetChanged();
    }

    public void reset()
    {
        // The adapter stays null until initViews runs, so reset does nothing before then.
        if(adapter != null)
            adapter.rescanAll();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        return inflateView(layoutInflater, LayoutIds.avl_scan_result_listfragment, null);
    }

}
