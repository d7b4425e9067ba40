/*
 * Forwards scan and repair progress from handler messages to the receiver held by a
 * ScanServiceConnection. Only messages whose what is 0 are handled, and their NotifyMessage
 * payload's own code picks which receiver callback runs.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.model.NotifyMessage;
import com.jalnerel.mobilecare.util.Logger;

class NotifyHandler extends Handler {
	final ScanServiceConnection notifier;

	NotifyHandler(ScanServiceConnection notifier) {
		this.notifier = notifier;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			NotifyMessage notifyMessage = (NotifyMessage) msg.obj;
			// A missing payload or an unset receiver drops the message silently.
			if(notifyMessage == null || notifier.receiver == null){
				return;
			}
			// Codes without a case are ignored.
			switch (notifyMessage.what) {
			//扫描整个结束
			case 14:
				Logger.logInfo("msg finished");
				notifier.receiver.onFinished();
				break;
			//扫描过程中状态文字和进度
			case 12:
				notifier.receiver.onRunning(notifyMessage.mBody, notifyMessage.total, notifyMessage.current, notifyMessage.currentSize);
				break;
			//开始扫描
			case 11:
			Logger.logInfo("msg start");
				notifier.receiver.onStart();
				break;
			case 13:
				Logger.logInfo("msg stop");
				notifier.receiver.onStop();
				break;
			case 29:
				notifier.receiver.onRepairStart();
				break;
			case 28:
				notifier.receiver.onRepairCancel();
				break;
			case 23:
				notifier.receiver.onRepairFinished();
				break;
			case 22:
				notifier.receiver.onRepairCategoryFinished(notifyMessage.mCategory);
				break;
			case 24:
				notifier.receiver.onStartScanCategory(notifyMessage.mCategory);
				break;
			case 26:
				Logger.logInfo(notifyMessage.mCategory);
				notifier.receiver.onEndScanCategory(notifyMessage.mCategory);
				break;
			}
		}
	}
	
}
