/*
 * Fetches and parses the update description, letting only one caller do this at a time through a
 * single-permit semaphore. A manual check gives up immediately if another check holds the permit,
 * while an automatic one waits for it. Raw text fetched from the network is cached in a static
 * timed soft reference, so later calls can parse the cached text without the network. release()
 * drops that cache. Each call returns an UpdateFileInfo holding a status code and, on success, the
 * parsed handler.
 */
package com.jalnerel.mobilecare.update;

import android.text.TextUtils;

import com.jalnerel.mobilecare.util.NetUtils;
import com.jalnerel.mobilecare.util.TimingSoftReference;

import java.util.concurrent.Semaphore;

public class UpdateFileManager {
	
	public static final int STATUS_CODE_OK 		= 1;
	public static final int STATUS_CODE_FALIED 	= 2;
	public static final int STATUS_CODE_NET_ERROR = 3;
	
	/**
	 * Cached raw update text, read and written only under the class lock. It is null before the
	 * first successful fetch and after release().
	 */
	private static TimingSoftReference<String> sUpdateRawData = null;
	
    /**
     * With one permit, at most one getUpdateFile call runs the fetch-and-parse body at any moment.
     */
    private static final Semaphore sfSemaphore = new Semaphore(1);
	
	public static void release() {
		
		synchronized(UpdateFileManager.class){
			if(sUpdateRawData != null){
				sUpdateRawData.clear();
				sUpdateRawData = null;
			}
		}
	}
	
	public static UpdateFileInfo getUpdateFile(boolean isChkUpdateManaual) {
		
		 UpdateFileInfo updateFileInfo = new UpdateFileInfo();
		 // Only release a permit that was actually taken
		 boolean acquired = false;
		 try{
			// A manual check fails fast with STATUS_CODE_FALIED when busy. Otherwise the call
			// blocks, and an interrupt while waiting ends in the catch below.
			if(isChkUpdateManaual) {
				 if(!sfSemaphore.tryAcquire()) {
					 updateFileInfo.setStatusCode(UpdateFileManager.STATUS_CODE_FALIED);
					 return updateFileInfo;
				 }
			} else {
				sfSemaphore.acquire();
			}
			acquired = true;
		
			String updateRawData = null;
			synchronized(UpdateFileManager.class) {
				if(sUpdateRawData != null) {
					updateRawData =  sUpdateRawData.get();
				}
			}
			
		    UpdateInfoHandler updateInfoHandler = new UpdateInfoHandler();
		    // Cached text is reused when present. Otherwise the network must be available and the
		    // download must succeed, and either failure yields STATUS_CODE_NET_ERROR.
		    if(!TextUtils.isEmpty(updateRawData)) {
		    	updateInfoHandler.setUpdateRawData(updateRawData);
		    } else {
		    	if(!NetUtils.isNetworkAvailable()) {
		    		updateFileInfo.setStatusCode(UpdateFileManager.STATUS_CODE_NET_ERROR);
		    		return updateFileInfo;
		    	}
        		
		    	if(!updateInfoHandler.downloadUpdateInfo()) {
		    		updateFileInfo.setStatusCode(UpdateFileManager.STATUS_CODE_NET_ERROR);
		    		return updateFileInfo;
		    	}
		    }
        	
            // On a parse failure the newly downloaded text is not cached.
            if(!updateInfoHandler.parseInfo()){
            	updateFileInfo.setStatusCode(UpdateFileManager.STATUS_CODE_FALIED);
            	return updateFileInfo;
            }

	      synchronized(UpdateFileManager.class){
	     		// Only text that came from the network is cached, because a non-empty
	     		// updateRawData means it was already read from the cache. The lifetime 2L * 60 *
	     		// 60 * 1000 is 7,200,000 ms, which is two hours.
	     		if(TextUtils.isEmpty(updateRawData)) {
	     			sUpdateRawData = new TimingSoftReference<String>(updateInfoHandler.getUpdateRawData(), 
	     					2L * 60 * 60 * 1000);
	     		}
	     	}
        	
        	updateFileInfo.setStatusCode(UpdateFileManager.STATUS_CODE_OK);
        	updateFileInfo.setUpdateInfoHandler(updateInfoHandler);
        	return updateFileInfo;
		 } catch (InterruptedException e) {
			 e.printStackTrace();
    		updateFileInfo.setStatusCode(UpdateFileManager.STATUS_CODE_FALIED);
    		return updateFileInfo;
		 } finally {
			 if (acquired) {
				 sfSemaphore.release();
			 }
		 }
	}
	
	/**
	 * Holds the call's result. The status defaults to OK, and the handler stays null unless the
	 * fetch and parse succeeded.
	 */
	public static class UpdateFileInfo {
		private UpdateInfoHandler mUpdateInfoHandler = null;
		private int 		  mStatusCode = UpdateFileManager.STATUS_CODE_OK;
		public void setUpdateInfoHandler(UpdateInfoHandler updateInfoHandler) {
			mUpdateInfoHandler = updateInfoHandler;
		}
		public UpdateInfoHandler getUpdateInfoHandler() {
			return mUpdateInfoHandler;
		}
		public void setStatusCode(int statusCode) {
			mStatusCode = statusCode;
		}
		public int getStatusCode() {
			return mStatusCode;
		}
	}
}
