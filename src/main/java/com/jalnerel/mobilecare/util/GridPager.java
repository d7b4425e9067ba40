/*
 * Fills an AbsListView from a list in the background and reports each stage through a
 * GridCallback. load hides the view and calls onLoadStart. A LoadThread then asks the RangeLoader
 * for the whole list, each item fetched through loadItem is posted to the UI handler, and a final
 * ShowResultsTask shows the view and refreshes the adapter. Once cancel sets the shared cancelled
 * flag, it stays set, and every posted task checks it.
 */
package com.jalnerel.mobilecare.util;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

public class GridPager {
	protected AbsListView gridView;
	protected List<?> items;
	protected GridCallback callback;
	protected BaseAdapter adapter;
	protected int pageSize;
	protected LayoutInflater inflater;
	protected Handler uiHandler;
	protected boolean loading = false;
	protected boolean cancelled = false;
	protected RangeLoader loader;
	
	AdapterView.OnItemClickListener itemClickListener = new ItemClickForwarder(this);

	public GridPager(Context context, AbsListView gridView, List<?> items,
			int pageSize, GridCallback callback, BaseAdapter adapter) {
		this.uiHandler = new Handler(new MessageCallback(this));
		this.gridView = gridView;
		this.items = items;
		this.pageSize = pageSize;
		this.callback = callback;
		this.cancelled = false;
		this.inflater = LayoutInflater.from(context);
		this.loader = new RangeLoader(this);

		if (adapter == null)
			this.adapter = new GridPagerAdapter(this);
		else
			this.adapter = adapter;

		gridView.setAdapter(this.adapter);
		gridView.setOnItemClickListener(itemClickListener);
	}

	public GridPager(Context context, AbsListView gridView, List<?> items,
			int pageSize, GridCallback callback) {
		this(context, gridView, items, pageSize, callback, null);
	}

	public void cancel() {
		cancelled = true;
		
		if (loader != null)
			loader.cancelTask();
	}
	
	/**
	 * Ignored while a load is running. loading is set through showLoading and cleared only in
	 * showResults, which is skipped after cancel, so once the pager is cancelled later loads do
	 * nothing.
	 */
	public synchronized void load() {
		if (!loading) {
			showLoading();
			(new LoadThread(this)).start();
		}
	}

	protected void showLoading() {
		loading = true;
		gridView.setVisibility(View.GONE);
		callback.onLoadStart();
	}

	protected void showResults() {
		gridView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		callback.onLoadEnd();
		loading = false;
	}

	/**
	 * Positions at or past items.size() and null results from getItem are skipped; delivery
	 * happens on the handler's thread.
	 */
	protected void loadItem(int position) {
		Object o;

		if (items.size() > position) {
			o = callback.getItem(position);

			if (o != null)
				uiHandler.post(new ItemLoadedTask(this, o));
		}
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}
}
