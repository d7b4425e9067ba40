package com.jalnerel.mobilecare.helper;

import android.content.Context;

import com.jalnerel.mobilecare.api.GetProfileSynApiRequest;
import com.jalnerel.mobilecare.api.LogOutRequest;
import com.jalnerel.mobilecare.api.LoginApiRequest;
import com.jalnerel.mobilecare.api.RegisterApiRequest;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.NetworkUtil;
import com.jalnerel.mobilecare.util.PhoneNumberValidator;

/**
 * 用户帐户管理类，负责注册登录、登出以及帐户同步操作。该类会启动独立线程与服务器交互，同时通过
 * Listener告知调用方操作结果。 
 *
 */
public class AccountManager {
	private static final Object lock = new Object();
	private static AccountManager instance;
	
	Context context = AppEnv.getContext();
	AccountListener listener;
	LoginApiRequest loginRequest;
	RegisterApiRequest registerRequest;
	LogOutRequest logOutRequest;
	GetProfileSynApiRequest profileSyncRequest;
	boolean busy = false;

    //提供AccountManager单例访问
	public static AccountManager getInstance() {
		if (null == instance) {
			synchronized (lock) {
				if (null == instance) {
					instance = new AccountManager();
				}
			}
		}
		return instance;
	}

    //登录
    public void login(String account,String password,int loginType){
        // A failed check is reported through the listener, so setListener must be called before
        // any operation.
        int err = checkInput(account,password);
        if(err != 0){
            listener.onLoginFailed(err);
            return;
        }
        // Only one account operation runs at a time. A call made while busy is dropped
        // silently, with no callback.
        if(busy)
            return;

        LoginThread loginThread = new LoginThread(this,account,password,loginType);
        loginThread.start();
    }

	public void register(String userID, String pass, String deviceId) {

		int err = checkInput(userID, pass);
		if (err != 0) {
			listener.onRegisterFailed(err);
			return;
		}
		startRegister(userID, pass, deviceId);
	}
	
	//输入验证
	private int checkInput(String userID, String pass) {
		// The check order decides the code: 31 for an invalid ID, then 30 for no network, then 32
		// for a password under 4 characters; 0 when all pass. pass must not be null.
		if (!PhoneNumberValidator.isValidEmail(userID)) {
			return 31;
		}
		
		if (!NetworkUtil.isNetworkAvailable()) {
			return 30;
		}

		if (pass.length() < 4) {
			return 32;
		}
		
		return 0;
	}

	//注册
	private void startRegister(String userID, String pass, String deviceId) { 
		if (busy)
			return;
		
		RegisterThread registerThread = new RegisterThread(this, userID, pass, deviceId);
		registerThread.start();

	}

	//登出
	public void logout() {
		// Network is checked before busy, so an offline logout reports 30 even while another
		// operation runs.
		if (!NetworkUtil.isNetworkAvailable()) {
			listener.onLogoutFailed(30);
			return;
		}

		if (busy)
			return;

		LogoutThread logoutThread = new LogoutThread(this);
		logoutThread.start();

	}

	//同步用户Profile
	public void syncProfile(boolean isLogin) {
		if (busy)
			return;

		ProfileSyncThread profileSyncThread = new ProfileSyncThread(this, isLogin);
		profileSyncThread.start();
	}

	//注册所需Listener
	public void setListener(AccountListener listener) {
		this.listener = listener;
	}

	/**
	 * Tells the screens that show the account (the account manager screen) that the signed-in
	 * state changed, after a logout for example.
	 */
	public void updateLoginState(boolean loggedIn) {
		MessageCenter.getInstance().send(MessageCenter.ACCOUNT_STATUS_CHANGED, "param1", String.valueOf(loggedIn));
	}

}
