/*
 * Sends a synchronous "confirmevent" request for one event id. The constructor sets the parameter
 * entity directly, so buildParam stays empty; the reply goes to ComfirmEventResult.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

public class ComfirmEventRequest extends SynchronizedApiRequest {

	public ComfirmEventRequest(Context context , String eventid) {
		super(context);
		mParamEntity = new ConfirmEventParamEntity(eventid);
	}
	
	@Override
	protected void buildParam() {
		
	}

	@Override
	public void createApiResult() {
		mApiResult = new ComfirmEventResult();
	}
	
	/**
	 * This inner class is non-static, so each instance holds a reference to its enclosing request.
	 */
	public class ConfirmEventParamEntity extends BaseApiParamEntity {
		
		private final String EVENT_TYPE_CONFIRM_EVENT = "confirmevent";
		public String eventid;
		
		public ConfirmEventParamEntity(String eventid){
			setType(EVENT_TYPE_CONFIRM_EVENT);
			this.eventid = eventid;
		}
	}

}
