/*
 * Deletes the path held in an item's description when the item needs repair, and accepts the item
 * whenever that path is non-empty, whatever the outcome of the deletion.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.FileUtils2;

import java.io.File;

public class ExternalCacheRepair extends EmptyEnum {
	
	public ExternalCacheRepair() {
		name = "External_cache_enum";
	}

	@Override
	public boolean accepts(ScanItem item) {
		boolean accept = false;
		if (item.needRepair()) {
			String path = item.getDescription();
			if (path != null && !"".equals(path)) {
				FileUtils2.deleteFile(new File(path));
				accept = true;
			}
		}
		return accept;
	}
}
