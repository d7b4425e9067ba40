/*
 * Builds a checkpro request for one user name, set in the constructor, with a 50-second timeout
 * and a CheckProResult to receive the answer. The request itself runs through the inherited
 * perform.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

public class CheckProRequesst extends SynchronizedApiRequest
{
	private CheckProEntity mCheckEntity;
	public static final int HTTP_TIME_OUT = 50000;
	private final String TYPE = "checkpro";

	@SuppressWarnings("unused")
	public class CheckProEntity extends BaseApiParamEntity
	{
		public String username;
	}

	public CheckProRequesst(Context context, String userName)
	{
		super(context);
		mCheckEntity = new CheckProEntity();
		mCheckEntity.setType(TYPE);
		mCheckEntity.username = userName;
	}

	@Override
	public void createApiResult()
	{
		mApiResult = new CheckProResult();
	}

	@Override
	protected void setHttpTimeout()
	{
		mHttpTimeout = HTTP_TIME_OUT;
	}

	@Override
	protected void buildParam()
	{
		mParamEntity = mCheckEntity;
	}
}
