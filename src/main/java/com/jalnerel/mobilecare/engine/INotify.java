/*
 * Contract for sending NotifyMessage objects, with an Android Handler given through setHandler.
 */
package com.jalnerel.mobilecare.engine;

import android.os.Handler;

import com.jalnerel.mobilecare.model.NotifyMessage;

public interface INotify {
	
	public void send(NotifyMessage msg);
	public void setHandler(Handler handler);

}
