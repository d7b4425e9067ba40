/*
 * Hooks that a GridPager calls during loading: start, background preparation, fetching an item by
 * position, delivering it, end and item clicks, plus view-binding hooks.
 */
package com.jalnerel.mobilecare.util;

import android.view.View;
import android.widget.AdapterView;

public interface GridCallback {
	public void onPrepareLoad();
	public void onItemLoaded(Object o);
	public void onLoadStart();
	public void onLoadEnd();
	public void onItemClick(AdapterView<?> adView, View view, int pos, long id);
	
	public void bindView(View view);
	public void bindItemView(int pos, View view);
	public Object getItem(int pos);
}
