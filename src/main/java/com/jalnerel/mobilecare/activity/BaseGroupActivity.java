/*
 * Base for activity groups that applies the saved language before creation, closes itself when the
 * app-wide EXIT message arrives, and reports start and stop to Google Analytics through
 * EasyTracker. The EXIT callback is registered in onCreate and unregistered in onDestroy.
 */
package com.jalnerel.mobilecare.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.google.analytics.tracking.android.EasyTracker;
import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.message.ISystemMessageCallback;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.util.LanguageUtils;

public class BaseGroupActivity extends ActivityGroup{
	

	protected LanguageUtils mLanguageUtils = MobileCare.getInstance().getLanguageUtils();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, and the configured language
        // is switched ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLanguageUtils.switchLanguageByCode(MobileCareConfig.getInstance().getLanguageCode());
		super.onCreate(savedInstanceState);
        
		//注册接收消息
		SystemMessage.getInstance().register(SystemMessage.EXIT, messageCallback);
	}
	
	/**
	 * 接收系统消息，收到退出消息时关闭
	 */
	private ISystemMessageCallback messageCallback = new ISystemMessageCallback() {
		
		@Override
		public void onRecv(Intent intent) {
			
			String action = intent.getAction();
			
			if (SystemMessage.EXIT.equals(action)) {
				finish();
			}
		}
	};
	
	/**
	 * activity开始时发送统计Activity信息
	 */
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so each visible period is tracked as one start and
		// one stop.
		EasyTracker.getInstance(this).activityStart(this);//Add the google analytics
	}

	/**
	 * Activity不可见时停止统计
	 */
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		SystemMessage.getInstance().unRegister(SystemMessage.EXIT, messageCallback);
	}
	
	
}
