/*
 * Result for the checkpro request. Its entity adds no fields, so only the shared result code is
 * read, and the entity is null unless that code is OK.
 */
package com.jalnerel.mobilecare.api;

import com.jalnerel.mobilecare.util.Logger;

public class CheckProResult extends BaseApiResult
{
	private CheckProEntity mResultEntity;

	public class CheckProEntity extends BaseApiResultEntity
	{
	}

	@Override
	protected void parse(String json)
	{
		Logger.debug("SetLocationResult json:" + json);
		mResultEntity = mParser.fromJson(json, CheckProEntity.class);
	}

	public CheckProEntity getResultEntity()
	{
		return mResultEntity;
	}
}
