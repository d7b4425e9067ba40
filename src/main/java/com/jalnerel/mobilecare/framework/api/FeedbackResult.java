/*
 * Parses the feedback reply into a plain BaseApiResultEntity after logging the raw JSON.
 * getResultEntity returns null until parse has run.
 */
package com.jalnerel.mobilecare.framework.api;

import com.jalnerel.mobilecare.framework.util.DebugLog;

public class FeedbackResult extends BaseApiResult {

	private BaseApiResultEntity mResultEntity;

	@Override
	protected void parse(String json) {
		DebugLog.d("feedback json:" + json);
		mResultEntity = mParser.fromJson(json, BaseApiResultEntity.class);
	}

	public BaseApiResultEntity getResultEntity() {
		return mResultEntity;
	}
}
