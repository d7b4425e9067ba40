/*
 * Forwards scan progress to a Handler. send() wraps a NotifyMessage in a Message whose what is the
 * id given at construction, or 0 with the no-argument constructor, so setHandler() must be called
 * before send().
 */
package com.jalnerel.mobilecare.engine;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.model.NotifyMessage;

public class BaseScanNotify implements INotify{

	private int mScanNofityMsgId;
	
	private Handler mHandler;

	public BaseScanNotify(){
	}
	
	public BaseScanNotify(int msgId){
		this.mScanNofityMsgId = msgId;
	}
	
	@Override
	public void send(NotifyMessage msg) {

		Message handlerMsg = this.mHandler.obtainMessage();
		handlerMsg.what = mScanNofityMsgId;
		handlerMsg.obj = msg;
		mHandler.sendMessage(handlerMsg);
	}

	@Override
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
}
