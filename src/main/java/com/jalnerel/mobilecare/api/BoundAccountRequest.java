/*
 * Binds a purchase order to an account. perform(username, orderid) fills the bundlepro parameters
 * and runs the request synchronously with a 30-second timeout. When the server answers OK,
 * onPostPerform copies the returned profile into an AccountInfo, saves it through AccountManager
 * and stamps the profile sync time. The parameters live in one reused entity, so each call
 * overwrites the previous username and order id.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

import com.jalnerel.mobilecare.config.AccountManager;
import com.jalnerel.mobilecare.config.ProfileStore;
import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.util.Logger;

public class BoundAccountRequest extends SynchronizedApiRequest
{
	private final int HTTP_TIME_OUT = 30000;
	private BoundAccountEntity mBoundAccountEntity;
	private final String TYPE = "bundlepro";

	@SuppressWarnings("unused")
	class BoundAccountEntity extends BaseApiParamEntity
	{
		public String username;
		public String orderid;
	}

	public BoundAccountRequest(Context context)
	{
		super(context);
		mBoundAccountEntity = new BoundAccountEntity();
		mBoundAccountEntity.setType(TYPE);
	}

	public void perform(String username, String orderid)
	{
		mBoundAccountEntity.username = username;
		mBoundAccountEntity.orderid = orderid;
		super.perform();
	}

	@Override
	protected void buildParam()
	{
		mParamEntity = mBoundAccountEntity;
	}

	@Override
	protected void setHttpTimeout()
	{
		mHttpTimeout = HTTP_TIME_OUT;
	}

	@Override
	public void createApiResult()
	{
		mApiResult = new BoundAccountResult();
	}

	@Override
	public void onPostPerform()
	{
		// Runs after every perform, so it checks for success first; a failed bind leaves the saved
		// account untouched.
		if (mApiResult.isSuccess())
		{
			BoundAccountResult.BoundAccountResultEntity resultEntity = ((BoundAccountResult) mApiResult).mBoundAccountResultEntity;

			AccountManager accountManager = AccountManager.getInstance();
			AccountInfo info = new AccountInfo();
			info.type = resultEntity.profile.licencetype;
			// Server times arrive in seconds and are stored in milliseconds; for example, 90
			// becomes 90000.
			info.servertime = 1000l * resultEntity.profile.servertime;
			info.expiretime = 1000l * resultEntity.profile.expiretime;
			info.subscriptionid = resultEntity.profile.subscriptionid;
			info.codetype = resultEntity.profile.codetype;
			accountManager.saveAccountInfo(info);
			Logger.info("update profile success");
			new ProfileStore()
					.setLastSyncTime(System.currentTimeMillis());
		}
	}

}
