/*
 * Synchronous login request: the constructor codes the password once, and it is sent with the user
 * name and the device UDID under type "login". On success the account is stored through
 * AccountManagerConfig.signIn, together with the returned token and the server's old contact and
 * call-log lists.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.helper.IDHelper;
import com.jalnerel.mobilecare.model.AccountInfo;

public class LoginApiRequest extends SynchronizedApiRequest{

	private String password = "";
	private String userName = "";

	public LoginApiRequest(Context context, String username, String password) {		
		super(context);
		userName = username;
		// Only the coded form is kept; it is sent as hash and also stored in AccountInfo.
		this.password = AccountManagerConfig.codePassword(password);
	}
	
	protected void buildParam() {
		mParamEntity = new LoginApiParamEntity(userName, password, IDHelper.getUDID());
	}
	
	public void createApiResult() {
		mApiResult = new LoginApiResult();	
	}

	@Override
	public void onPostPerform() {
		if (mApiResult.isSuccess()) {
			LoginApiResult.LoginResultEntity entity = ((LoginApiResult)mApiResult).mEntity;
			// The cast relies on buildParam having set a LoginApiParamEntity; the email saved is
			// the user name that was actually sent.
			LoginApiParamEntity param = (LoginApiParamEntity) mParamEntity;
			AccountManagerConfig config = new AccountManagerConfig();
			
			AccountInfo accountInfo = new AccountInfo();
			accountInfo.email = param.username;
			accountInfo.password = password;
			accountInfo.token = entity.token;
			accountInfo.oldContacts = entity.contacts;
			accountInfo.oldCallLogs = entity.calllogs;
			config.signIn(accountInfo);
		}
	}



	public class LoginApiParamEntity extends BaseApiParamEntity{
		protected static final String TYPE = "login";
		
		public String username;
		public String hash;
		public String deviceid;
		
		public LoginApiParamEntity(String username, String password, String deviceid) {
			setType(TYPE);
			this.username = username;
			this.hash = password;
			this.deviceid = deviceid;
		}
	}
}
