/*
 * Loads recommended apps. Its own list download, parsing and cache-path overrides return null or
 * 0, while recommended apps and type 1 icons are handed to an AppRecommendAMCAppLoadHelper built
 * with the same context and listener. It also checks whether the remote recommendation file is
 * newer than the date stored in MobileCareConfig, and downloads the banner config.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.model.AppRecommendInfo;

import java.util.List;

public class AppLoadHelper extends BaseAppLoadHelper {
	
	private AppRecommendAMCAppLoadHelper mAppRecommendAMCAppLoadHelper;
	
	public AppLoadHelper(Context context, OnLoadListener listener) {
		super(context, listener);
		mAppRecommendAMCAppLoadHelper = new AppRecommendAMCAppLoadHelper(context, listener);
	}

	@Override
	protected boolean needCountry() {
		return false;
	}

	@Override
	protected int getLoadAppType() {
		return 0;
	}

	@Override
	protected String downloadAppList(String country)throws Exception{
		return null;
	}

	@Override
	protected List<AppRecommendInfo> parseAppList(String jsonStr, String country){
		return null;
	}

	@Override
	protected int getRawId() {
		return 0;
	}

	@Override
	protected String getListCachePath() {
		return null;
	}

	@Override
	protected String getIconCachePath() {
		return null;
	}
	
	@Override
	public void loadRecommendApps(){
		mAppRecommendAMCAppLoadHelper.loadRecommendApps();
	}

	public boolean checkHasNewRecommend() {
		MobileCareConfig config = MobileCareConfig.getInstance();
		long localLastModifyDate = config.getAppRcLastModifyDate();
		DownloadResult res = checkAndDownloadFile(UrlConfig.getAppRecommandUrl(),
				localLastModifyDate,true);
		if (!res.isSuccess) {
			write2Log(res.errorMsg);
			return false;
		} 
		// The file counts as new only when the server date is strictly later than the stored one;
		// equal dates give false.
		return res.serverLastModifyDate <= localLastModifyDate ? false : true;
	}

	public String downloadBannerServerConfig() {
		MobileCareConfig config = MobileCareConfig.getInstance();
		long localLastModifyDate = config.getBannerLastModifyDate();
		DownloadResult res = checkAndDownloadFile(UrlConfig.getAppRecommendBannerUrl(),
				localLastModifyDate,false);
		if (!res.isSuccess) {
			write2Log(res.errorMsg);
			return null;
		} else {
			if (!TextUtils.isEmpty(res.content)) {
				// Only the temporary banner date is stored, and only when content came back. On a
				// failed download the error is logged and null is returned.
				config.setBannerTempLastModifyDate(res.serverLastModifyDate);
			}
			return res.content;
		}
	}

	@Override
	public Drawable loadDrawable(String name, String url, int type,
			AsyncAppIconLoader.ImageCallback callback) {
		Drawable drawable = null;
		switch (type) {
		// Only type 1 is delegated; any other type returns null.
		case 1:
			drawable = mAppRecommendAMCAppLoadHelper.loadDrawable(name, url, type, callback);
			break;
		default:
			break;
		}
		return drawable;
	}

}
