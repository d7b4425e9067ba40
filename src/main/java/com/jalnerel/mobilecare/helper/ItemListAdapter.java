/*
 * A base list adapter that keeps its own copy of the items and hands view creation to subclasses
 * through createItemView, passing along a LayoutInflater built from the constructor's context.
 * setItems replaces the contents and, while autoNotify is on, notifies the view.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ItemListAdapter<E> extends BaseAdapter {
	private LayoutInflater inflater;
	private List<E> items;
	private boolean autoNotify;

	public ItemListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		items = new ArrayList<E>();
		autoNotify = true;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public E getItem(int position) {
		// Positions past the end return null instead of throwing.
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when items are replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createItemView(position, convertView, parent, inflater);
	}

	/**
	 * The cast is unchecked, so a wrong target type fails with ClassCastException where the result
	 * is assigned.
	 */
	@SuppressWarnings("unchecked")
	public <T> T findView(View v, int resId) {
		return (T) v.findViewById(resId);
	}

	protected void notifyIfEnabled(){
		if(autoNotify){
			notifyDataSetChanged();
		}
	}
	
	protected boolean isEmptyCollection(Collection<?> collection){
		return collection == null || collection.isEmpty();
	}
	
	/**
	 * Copies into the adapter's own list, so later changes to the caller's list are not seen. A
	 * null or empty list leaves the adapter empty.
	 */
	public void setItems(List<E> items){
		this.items.clear();
		if(!isEmptyCollection(items)){
			this.items.addAll(items);
		}
		notifyIfEnabled();
	}
	
	public abstract View createItemView(int position, View convertView,
			ViewGroup parent, LayoutInflater inflater);
}
