/*
 * Base for the sub-services that the main service drives through onCreate, onStartCommand and
 * onDestroy, with system-message subscription built in. All registrations share one callback that
 * forwards to onMessageRecv, so a subclass receives every subscribed action there.
 */
package com.jalnerel.mobilecare.service;

import android.content.Intent;

import com.jalnerel.mobilecare.message.ISystemMessageCallback;
import com.jalnerel.mobilecare.message.SystemMessage;

public abstract class BaseBranchService {
	/**
	 * There is one callback per service, so unRegister matches the object passed to register.
	 */
	ISystemMessageCallback mMessageCallBack = new ISystemMessageCallback() {

		@Override
		public void onRecv(Intent intent) {
			// The boolean result is ignored here.
			onMessageRecv(intent);
		}
	};
	
	/**
	 * 主服务初始化时，会调用此方法进行服务的初始化操作
	 */
	public abstract void onCreate(MobileCareService mMobileCareService);

	/**
	 * 主服务操作，会调用此方法进行处理
	 * 
	 * @param intent
	 *            此参数用于处理特定的业务
	 * 
	 */
	public void onStartCommand(Intent intent, int flags, int startId) {};
	
	/**
	 * 主服务退出，会调用此方法进行操作
	 */
	public abstract void onDestroy();
	
	/**
	 * 收到已注册的系统消息时，会调用此方法
	 * 
	 * @param intent
	 *            接收到的信息
	 */
	public abstract boolean onMessageRecv(Intent intent);
	
	/**
	 * 注册系统消息
	 * @param action 被注册的消息
	 */
	protected void registerMessageReceiver(String action){
		SystemMessage.getInstance().register(action, mMessageCallBack);
	}
	
	/**
	 * 反注册系统消息
	 * @param action 被反注册的消息
	 */
	protected void unregisterMessageReceiver(String action){
		// An action must be unregistered through this helper to drop the shared callback.
		SystemMessage.getInstance().unRegister(action, mMessageCallBack);
	}
}
