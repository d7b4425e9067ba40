/*
 * Implemented by callers of AccountManager; the login, logout, register and sync threads call
 * these methods from their own worker threads, not from the caller's thread.
 */
package com.jalnerel.mobilecare.helper;

/**
 * 帐户管理监听接口。该接口定义了注册、登录、登出以及帐户同步操作结果的监听方法。 
 * 
 */
public interface AccountListener {

	public abstract void onLoginSucceeded(int loginType);

	public abstract void onLoginFailed(int err);

	public abstract void onRegisterSucceeded();

	public abstract void onRegisterFailed(int err);

	public abstract void onLogoutSucceeded();

	public abstract void onLogoutFailed(int err);

	/**
	 * refresh carries back the isLogin flag that was given to AccountManager.syncProfile.
	 */
	public abstract void onProfileSynced(boolean refresh);

	public abstract void onProfileSyncFailed();

	public abstract void onProfileNotLoggedIn();
}
