/*
 * Scans installed apps with the native AvCore engine by each app's source path and collects
 * infected ones as children of one virus item. init always rebuilds virusItem and the items list,
 * and its result only tells whether the engine handle is nonzero. clean empties items and destroys
 * the handle. get extracts each returned item's name before handing it out.
 */
package com.jalnerel.mobilecare.engine;

import android.content.Context;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.security.VirusDefine;
import com.jalnerel.mobilecare.util.ApplicationUtil;

public class VirusEnum extends AppEnum {
	private ScanItem virusItem;
	
	private long mScannerHandle;

	private boolean bInited=false;
	
	private VirusDefine mVirusDefine; //保存病毒特征
	
	public VirusEnum() {
		enumType = "malware_enum";
		mVirusDefine=new VirusDefine();

	}

	@Override
	public ScanItem get() {
		ScanItem item= super.get();
		 if (item!=null){
			 item.extractItemName();
		 }
		
		return item;
	}
	
	@Override
	public boolean init() {
		// The super.init result is ignored. virusItem and items are set up even when the engine
		// fails, but then init returns false.
		super.init();

		mVirusDefine.Init();

		AvCore.loadLib();
		
		Context appContext = ApplicationUtil.getAppContext();
		mScannerHandle =AvCore.init(appContext.getFilesDir() + "/core_def", appContext.getFilesDir() + "/core_extra");
		
		if (mScannerHandle==0) {
			bInited=false;
		}else {
			bInited=true;
		}
		
		virusItem = new ScanItem();
		virusItem.setEnumType(enumType);
		virusItem.setChildEnumType("virus_enum");
		virusItem.setNeedRepair(true);

	    items.clear();
		items.add(virusItem);

		return bInited;
	}

	@Override
	public boolean match(ScanItem item) {
        // Null items and packages on the exclusion list are skipped without being scanned.
        if(item!=null){
            String packageName=item.getPackageName();
            if (!isExcluded(packageName)) { // 不在忽略列表之内
                if(isVirus(item)){
                    item.setEnumType(virusItem.getChildEnumType());
                    item.setNeedRepair(virusItem.needRepair());
                    virusItem.addChild(item);
                    return true;
                }
            }
        }
		return false;
	}
	
	protected boolean isVirus(ScanItem item) {
		String virusName = isVirus(item.getSourceDir());
		boolean infected = false;
		if (virusName != null && virusName.trim().length() > 0) {
			infected = true;
		}
		// The description is set to whatever the scan returned, so clean apps get a blank
		// description.
		item.setDescription(virusName);
		return infected;
	}

	@Override
	public void clean() {
		super.clean();
		items.clear();	
		AvCore.destroy(mScannerHandle);
	}

	public String isVirus(String filePath) {
		String result = "";
		// The threat name is taken from the handle's last result only after a positive scan;
		// otherwise the empty result is returned.
		boolean found = AvCore.scanFile(mScannerHandle, filePath);
		if (found) {
			result = AvCore.getLastResult(mScannerHandle);
		}

		return result;
	}
	
}
