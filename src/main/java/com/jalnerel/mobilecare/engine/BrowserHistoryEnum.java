/*
 * Lists browser history entries as privacy records. init() gets a ContentResolver from the context
 * provided by OtherTrashEnum. getChildItems() turns each non-bookmark row of the browser bookmarks
 * provider into a child ScanItem holding the page title and URL.
 */
package com.jalnerel.mobilecare.engine;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.Browser;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;
import java.util.List;

public class BrowserHistoryEnum extends OtherTrashEnum {

	private ContentResolver cr;
	
	public BrowserHistoryEnum(){
		this.mEnumType = "privacy_record_enum";
	}
	
	@Override
	public boolean init() {
		boolean initialized = super.init();
		if(initialized){
			this.cr = this.mCtx.getContentResolver();
		}
		return initialized;
	}
	
	@Override
	public List<ScanItem> getChildItems() {
		Cursor cursor = null;
		List<ScanItem> childScanItems = new ArrayList<ScanItem>();
		try {
			String[] proj = new String[] { "title", "url" };
			// Rows with bookmark = 0 are plain visits, so saved bookmarks are left out.
			String sel = "bookmark = 0";
			cursor = cr.query(Browser.BOOKMARKS_URI, proj, sel, null, null);
			if (cursor == null){
				return childScanItems;
			}
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				ScanItem childItem = new ScanItem();
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String bookmark = cursor.getString(cursor.getColumnIndex("url"));
				childItem.setItemName(title);
				childItem.setPackageName(bookmark);
				childItem.setEnumType(getChildEnumType());
				// Each entry gets a fixed nominal size of 1024 rather than a measured one.
				childItem.setSize(1024);
				childItem.setNeedRepair(this.parentScanItem.needRepair());
				childScanItems.add(childItem);
			}
		} catch (Exception e) {

			// A failed query returns whatever items were collected so far, possibly none, and the
			// finally block still closes the cursor.
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		return childScanItems;
	}

	
	@Override
	public String getChildEnumType() {
		return "browser_history_enum";
	}
	
}
