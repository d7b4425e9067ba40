/*
 * Collects scanned apps that can be moved to the storage card. init first checks the card and
 * stops setup when none is usable. match then records each item's install location and move flag,
 * and keeps only items that can move. The card state is cached in mExternalStorageEnable, so init
 * must run before match, or every item with app info is marked unmovable.
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApkUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;

public class AppMoveEnum extends AppEnum{
	
	public static final String ENUM_TYPE_CANMOVE_APP = "canmove_app_enum";
	
	private boolean mExternalStorageEnable = false;
	
	public AppMoveEnum() {
		super();
		enumType = ENUM_TYPE_CANMOVE_APP;
	}
	
	@Override
	public boolean init() {
		//获取存储卡状态，没有存储卡，返回不能移动
		if(!checkExternalStorageEnable() ){
			return false;
		}
		return super.init();
	}
	
	@Override
	public boolean match(ScanItem item) {
		//判断安装包在存储卡中，能否移植卸载
		if(item==null || !checkAppMove(item).canMove() ){
			return false;
		}
		items.add(item);
		return true;
	}
	
	/**
	 * 判断手机存储卡状态
	 * return true:存储卡可用;false:存储卡不可用
	 */
	private boolean checkExternalStorageEnable(){
		String state = Environment.getExternalStorageState();
		// Emulated storage counts as unusable; a card must be mounted, not emulated, and have a
		// path.
		if (Environment.MEDIA_MOUNTED.equals(state)
				&&!DeviceUtil.isExternalStorageEmulated()) {
			if(DeviceUtil.getExternalStoragePath()==null){
				mExternalStorageEnable = false;
			}else{
				mExternalStorageEnable = true;
			}
		}else{
			mExternalStorageEnable = false;
		}
		return mExternalStorageEnable;
	}
	
	/**
     * 判定该软件是否能移动以及安装状态
     * @param item
     * @return 传入的item
     */
    private ScanItem checkAppMove(ScanItem item ){
    	if(item==null || item.getAppInfo()==null){
    		return item;
    	}
    	if(!mExternalStorageEnable){
    		item.setCanMove(false);
    	}else{
	        int flag = item.getAppInfo().flags;
	        boolean installSd = false;
	        if(item.getAppInfo()!=null && (flag&ApplicationInfo.FLAG_EXTERNAL_STORAGE) !=0){
	        	installSd  = true;
	        }
	        item.setInstallSd(installSd);
	        boolean canMove = true;
	        // Apps already on the card count as movable without asking ApkUtil.
	        if(!installSd){
	        	canMove = ApkUtil.checkCanBeMove(item.getAppInfo());
	        }
	        item.setCanMove(canMove);
    	}
        return item;
    }
	
}
