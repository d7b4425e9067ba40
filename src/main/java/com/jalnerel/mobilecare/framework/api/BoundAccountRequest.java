/*
 * Sends the bundlepro call. perform(userName, orderId) fills the shared entity and runs the
 * inherited perform, buildParam hands that entity over, and the timeout is 30 seconds. On success,
 * onPostPerform copies the returned profile into a new AccountInfo, passes it to
 * AccountManager.updateProfile and records the current time as the last sync.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;

import com.jalnerel.mobilecare.account.manager.AccountManager;
import com.jalnerel.mobilecare.account.manager.LastSyncRecord;
import com.jalnerel.mobilecare.account.model.AccountInfo;
import com.jalnerel.mobilecare.framework.util.DebugLog;

/**
 * 绑定免费版号到付费版
 */
public class BoundAccountRequest extends SynchronizedApiRequest {
	// 绑定账号 超时时间 30s
	private final int HTTP_TIME_OUT = 30 * 1000;
	private final String TYPE = "bundlepro";

	private BoundAccountRequest$BoundAccountEntity mBoundAccountEntity = new BoundAccountRequest$BoundAccountEntity(this);

	public BoundAccountRequest(Context context) {
		super(context);
		mBoundAccountEntity.setType(TYPE);
	}

	public void perform(String userName, String orderId) {
		mBoundAccountEntity.username = userName;
		mBoundAccountEntity.orderid = orderId;
		super.perform();
	}

	@Override
	protected void buildParam() {
		mParamEntity = mBoundAccountEntity;
	}

	@Override
	protected void setHttpTimeout() {
		mHttpTimeout = HTTP_TIME_OUT;
	}

	@Override
	public void createApiResult() {
		mApiResult = new BoundAccountResult();
	}

	@Override
	public void onPostPerform() {

		if (mApiResult.isSuccess()) {

			// Reached only on success, when parse has filled mBoundAccountResultEntity.
			BoundAccountResult result = (BoundAccountResult) mApiResult;
			BoundAccountResult$BoundAccountResultEntity entity = result.mBoundAccountResultEntity;
			AccountManager man = AccountManager.getInstance();
			AccountInfo accountInfo = new AccountInfo();

			accountInfo.licenceType = entity.profile.licencetype;
			// Server times arrive in seconds and are stored in milliseconds, so 3600 becomes
			// 3600000.
			accountInfo.serverTime = entity.profile.servertime * 1000L;
			accountInfo.expireTime = entity.profile.expiretime * 1000L;
			accountInfo.subscriptionId = entity.profile.subscriptionid;

			accountInfo.codeType = entity.profile.codetype;
			man.updateProfile(accountInfo);
			DebugLog.info("update profile success");
			
			//记录本次同步时间
			LastSyncRecord lsr = new LastSyncRecord();
			// The sync time is the device clock at the moment the profile is stored.
			lsr.setLastSyncTime(System.currentTimeMillis());
		}

	}

}
