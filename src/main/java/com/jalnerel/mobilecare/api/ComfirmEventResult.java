/*
 * Parses the confirm-event response into the public message-type and result fields.
 */
package com.jalnerel.mobilecare.api;

public class ComfirmEventResult extends BaseApiResult {
	public BaseApiResultEntity mResult;
	@Override
	protected void parse(String json) {
		mResult = mParser.fromJson(json, BaseApiResultEntity.class);
	}
}
