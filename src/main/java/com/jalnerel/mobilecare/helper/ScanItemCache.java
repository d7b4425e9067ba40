/*
 * Caches scan items loaded from ScanItemStore, grouped by enum type, and records the order in
 * which types were first loaded.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.BaseScanItem;
import com.jalnerel.mobilecare.storage.ScanItemStore;
import com.jalnerel.mobilecare.util.AppEnv;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ScanItemCache {

	protected LinkedHashMap<String, List<BaseScanItem>> loadedItems;
	protected ArrayList<String> loadOrder;
	protected ScanItemStore loader;
	
	
	public ScanItemCache() {
		loadedItems = new LinkedHashMap<String, List<BaseScanItem>>();		
		loadOrder = new ArrayList<String>();
		loader = new ScanItemStore(AppEnv.getContext());
	}
	
	public boolean accept(String enumType) {
		
		List<BaseScanItem> items= loadedItems.get(enumType);
		
		// Returns true only when this call loads a new non-null list. A type already holding
		// items, or one the store returns null for, gives false. A cached empty list is loaded
		// again on the next call.
		if (items == null || items.size() == 0) {
			// Load items from storage
			items = loader.findItemsByEnumType(enumType);
			if (items != null) {
				loadedItems.put(enumType, items);
				loadOrder.add(enumType);
				return true;
			}
			return false;
		}
		return false;
	}
	
	public void reset() {
		loadedItems.clear();
	}
	
}
