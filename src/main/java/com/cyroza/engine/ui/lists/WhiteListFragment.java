/*
 * Fragment that shows scan results as one flat list, malicious entries followed by risky ones.
 * initViews shows the loading state and attaches the adapter, and loadData asks the base class for
 * the white list. onScanResult fills the combined list, reports the counts through scanCallback
 * and refreshes the list.
 */
package com.cyroza.engine.ui.lists;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyroza.engine.framework.fragment.BaseResultFragment;
import com.cyroza.engine.ui.list.WhitelistAdapter;
import com.cyroza.resources.LayoutIds;
import com.cyroza.resources.ViewIds;

import java.util.List;

public class WhiteListFragment extends BaseResultFragment
{
    private ListView whiteListView;
    private WhitelistAdapter adapter;
    
    public WhiteListFragment()
    {
        whiteListView = null;
        adapter = null;
    }

    @Override
    protected void loadData()
    {
        loadWhiteList();
    }

    @Override
    protected void initViews(View view)
    {
        // Loading is shown before the list view is looked up; the empty view is attached only in
        // onScanResult.
        showLoading();
        whiteListView = view.findViewById(ViewIds.white_list_lv);
        adapter = new WhitelistAdapter(context);
        adapter.setScanCallback(scanCallback);
        whiteListView.setAdapter(adapter);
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
        hideLoading();
        whiteListView.setEmptyView(emptyView);
        clearResults();
        // The order of the two calls sets the list order, malicious entries first and then risky.
        // With 3 and 2 entries, 5 entries are added and the callback gets ScanResult(3, 2).
        combinedResults.addAll(malicious);
        combinedResults.addAll(risky);
        adapter.setData(combinedResults);
        if(scanCallback != null)
            scanCallback.ScanResult(malicious.size(), risky.size());
        adapter.notifyDataSetChanged();
    }

    public void clearList()
    {
        // Unlike BlackListFragment.reset there is no null check, so this must only be called after
        // initViews has created the adapter.
        adapter.unignoreAll();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        return inflateView(layoutInflater, LayoutIds.avl_whitelist_fragment, null);
    }
}
