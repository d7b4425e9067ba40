/*
 * Backs an Android list adapter with its own list; each data change notifies observers, and
 * subclasses build rows through the four-argument getView, using the inflater created once in the
 * constructor.
 */
package com.jalnerel.mobilecare.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SimpleBaseAdapter<E> extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * setData copies items in, but getData hands out this list itself, so edits made through it
	 * skip notification.
	 */
	private List<E> mData;
	
	public SimpleBaseAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mData = new ArrayList<E>();
	}
	
	public void setData(List<E> data) {
		mData.clear();
		// Null or empty input leaves the list cleared, and observers are still notified.
		if (null != data && !data.isEmpty()) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}
	
	public List<E> getData() {
		return mData;
	}
	
	@SuppressWarnings("unchecked")
	public void addData(E obj) {
		if (null != obj) {
			mData.add(obj);
			notifyDataSetChanged();
		}
	}
	
	@SuppressWarnings("unchecked")
	public E removeData(E obj) {
		if (null != obj) {
			int result = -1;
			E e = null;
			for (Iterator<E> iterator = mData.iterator(); iterator.hasNext();) {
				e = iterator.next();
				// Comparable elements match when compareTo returns 0; others use compare, which
				// never matches unless overridden.
				if (e instanceof Comparable<?>) {
					result = ((Comparable<E>)e).compareTo(obj);
				} else {
					result = (compare(e, obj) ? 0 : 1);
				}
				if (result == 0) {
					break;
				}
				// Cleared so that a loop ending without a match leaves e null and removes nothing.
				e = null;
			}
			if (null != e) {
				mData.remove(e);
				notifyDataSetChanged();
			}
			return e;
		}
		return null;
	}
	
	protected boolean compare(E src, E des) {
		return false;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public E getItem(int position) {
		// Positions past the end yield null; negative positions still throw.
		return position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * @see getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent, mInflater);
	}

	public abstract View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater);
	
	@SuppressWarnings("unchecked")
	public <T> T findViewById(View parent, int resId) {
		return (T) parent.findViewById(resId);
	}
	
}
