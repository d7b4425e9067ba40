package com.jalnerel.mobilecare.engine;

import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Browser;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;

public class BrowserHistoryRepair extends BaseRepair {

	private ContentResolver cr;

	public BrowserHistoryRepair() {
		this.mRepairType = "browser_history_enum";
		this.cr = ApplicationUtil.getAppContext().getContentResolver();
	}
	
	@Override
	public boolean start(ScanItem item) {
		// Unselected items are left alone and reported as not repaired.
		if(!item.needRepair()){
			return false;
		}
		// Prepares a Looper on the calling thread, if it has none, before the Browser helpers run.
		if(Looper.myLooper() == null){
			Looper.prepare();
		}
		// Clears saved searches first, then history. Both act on all entries, not just this item.
		Browser.clearSearches(cr);
		Browser.clearHistory(cr);
		return true;
	}

}
