/*
 * Turns the response JSON into an AppRecommendCountryEntity with the Gson instance that
 * BaseApiResult.read built. parse runs only when the result code is OK, so getResultEntity is null
 * otherwise.
 */
package com.jalnerel.mobilecare.api;

import com.jalnerel.mobilecare.model.AppRecommendCountryEntity;
import com.jalnerel.mobilecare.util.Logger;

public class AppRecommendCountryResult extends BaseApiResult
{
	private AppRecommendCountryEntity mResultEntity;

	@Override
	protected void parse(String json)
	{
		Logger.debug("AppRecommendCountryEntity json:" + json);
		mResultEntity = mParser.fromJson(json, AppRecommendCountryEntity.class);
	}

	public AppRecommendCountryEntity getResultEntity()
	{
		return mResultEntity;
	}
}
