/*
 * Synchronous API request of type "getbackuplist": the constructor builds the parameter entity
 * once, buildParam hands it over, and a GetBackupListResult parses the response.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

public class GetBackupListRequest extends SynchronizedApiRequest {
	private BaseApiParamEntity mGetBackupListParam;

	private final String TYPE = "getbackuplist";
	public GetBackupListRequest(Context context) {
		super(context);
		
		mGetBackupListParam = new BaseApiParamEntity();
		mGetBackupListParam.setType(TYPE);
	}

	@Override
	public void createApiResult() {
		mApiResult = new GetBackupListResult();
	}

	@Override
	protected void buildParam() {
		mParamEntity = mGetBackupListParam;
	}
}
