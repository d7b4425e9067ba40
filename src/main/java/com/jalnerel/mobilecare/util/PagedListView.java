/*
 * Wraps a ListView in a loading cycle: refresh starts a background LoadThread2 only when no load
 * is running, and beginLoading hides the list and tells the ListDataSource that loading has
 * started. endLoading shows the list again, refreshes the adapter and clears the flag so the next
 * refresh can run. Item clicks reach notifyItemSelected, which fetches the item from the data
 * source and posts it to callbackHandler.
 */
package com.jalnerel.mobilecare.util;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public class PagedListView {

	AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	
	Handler refreshHandler = new RefreshHandler(this);
	
	/**
	 * This handler is created during construction, so it posts to the constructing thread's
	 * Looper, and that thread must have one.
	 */
	protected Handler callbackHandler = new Handler(new MessageCallback2(this));
	
	protected AbsListView listView;
	
	protected int threshold;
	
	protected List<?> items;
	
	protected ListDataSource dataSource;
	
	protected BaseAdapter adapter;
	
	protected LayoutInflater inflater;
	
	private final int offset = 0;
	
	protected ListStateController stateController;
	
	protected boolean loading = false;
	
	protected boolean stopped = false;
	
	public PagedListView(Context context, ListView listView, List<?> items,
			int threshold, ListDataSource dataSource, BaseAdapter newAdapter) {
		this.listView = listView;
		this.items = items;
		this.threshold = threshold;
		this.dataSource = dataSource;
		this.stopped = false;

		inflater = LayoutInflater.from(context);
		stateController = new ListStateController(this);
		
		// When no adapter is supplied, a DefaultAdapter bound to this object is used.
		if(newAdapter == null)
			this.adapter = new DefaultAdapter(this);
		else
			this.adapter = newAdapter;
		
		listView.setAdapter(this.adapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	public PagedListView(Context context, ListView listView, List<?> items,
			int threshold, ListDataSource dataSource) {
		this(context, listView, items, threshold, dataSource, null);
	}
	
	public void stop() {
		this.stopped = true;
		if (stateController != null)
			stateController.cancel();
	}
	
	public synchronized void refresh() {

		// The loading flag, set by beginLoading, stops repeated calls from starting a second
		// worker until endLoading clears it.
		if (!loading) {
			beginLoading();
			LoadThread2 worker = new LoadThread2(this);
			worker.start();
		}
	}
	
	protected void beginLoading() {
		loading = true;
		listView.setVisibility(ListView.GONE);
		dataSource.onLoadStart();
	}

	protected void endLoading() {
		listView.setVisibility(ListView.VISIBLE);
		adapter.notifyDataSetChanged();
		dataSource.onLoadFinish();
		loading = false;
	}
	
	protected void notifyItemSelected(int position) {
		
		// Positions at or past the size of items are ignored, and a null item from the data source
		// posts nothing.
		if (items.size() <= position)
			return;
		
		Object value = dataSource.getItem(position);
		if (value != null){
			ItemPostRunnable itemPostRunnable = new ItemPostRunnable(this, value);
			callbackHandler.post(itemPostRunnable);
		}
	}
	
	public void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}
}
