/*
 * Synchronous "eventconnect" request that EventConnector performs after each successful socket
 * connection; a SendEventResult parses the response, and post is overridden to do nothing.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

public class SendEventRequest extends SynchronizedApiRequest{
	
	private final String EVENT_TYPE_CONNECT="eventconnect";
	
	public SendEventRequest(Context context){
		super(context);
	}
	
	@Override
	public void createApiResult() {
		mApiResult =new SendEventResult();
	}

	@Override
	protected void buildParam() {
		mParamEntity=new BaseApiParamEntity();
		mParamEntity.setType(EVENT_TYPE_CONNECT);
	}
	
	@Override
	public void post(){
		/**
		 * SendEventRequest 不需要post 数据到服务器,这里进行覆写,在基类中的API-POST调用栈中不执行
		 */
	}

}
