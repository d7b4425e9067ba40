/*
 * Synchronous request of type "recvevent" that carries nothing but its type and is answered by a
 * QueryEventResult; buildParam makes a fresh entity on each call.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

public class QueryEventRequest extends SynchronizedApiRequest{
	private final String REQUEST_TYPE_QUERY_EVENT="recvevent";
	public QueryEventRequest(Context context){
		super(context);
	}
	@Override
	public void createApiResult() {
		mApiResult = new QueryEventResult();
	}

	@Override
	protected void buildParam() {
		mParamEntity=new BaseApiParamEntity();
		mParamEntity.setType(REQUEST_TYPE_QUERY_EVENT);
	}

}
