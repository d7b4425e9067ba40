/*
 * Guards an activity behind the privacy password. On construction it subscribes to the EventBus
 * for the app-to-top and screen-off actions. When another package comes to the top or the screen
 * turns off, it unsubscribes, finishes the activity and opens PrivacyPasswordActivity without
 * animation. Saving state stores a flag, and restoring a Bundle with that flag set is handled like
 * a screen-off, which redirects at once. onDestroy removes both subscriptions.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnerel.mobilecare.activity.PrivacyPasswordActivity;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;
import com.jalnerel.mobilecare.util.Logger;

/**
 * 提供了隐私验证处理，attach到窗体后，就会自动验证
 * 调用onDestroy()函数来停用
 */
public class PrivacyPasswordVerifyHelper implements IntentListener {
	/**
	 * The key is the class name plus a suffix, so it does not clash with other keys in the same
	 * Bundle.
	 */
	private static final String SAVE_KEY = PrivacyPasswordVerifyHelper.class.getName()+"_Save_key";
	private Activity activity;

	public PrivacyPasswordVerifyHelper(Activity activity){
		this.activity = activity;

		EventBus.getInstance().addListener(EventBus.actionAppChangeToTopAction, this);
		EventBus.getInstance().addListener(EventBus.actionScreenOffAction, this);

		Logger.logInfo("--PrivacyPasswordVerifyHelper: init");
	}

    /**
     * 保存状态时，调用如果应该是停止状态，则不要调用此函数
     */
    public void onSaveInstanceState(Bundle args){
        if(args!=null){
            args.putBoolean(SAVE_KEY, true);
        }

        Logger.logInfo("--PrivacyPasswordVerifyHelper onSaveInstanceState");
    }

    /**
     * 恢复状态时，调用onResume之前，一般在onCreate中进行恢复
     */
    public void onRestoreInstanceState(Bundle args){
        boolean startEnable = false;
        if(args!=null){
            // A null Bundle or a missing key leaves startEnable false, so no redirect happens.
            startEnable = args.getBoolean(SAVE_KEY, false);
        }

        if(startEnable){
            Intent intent = new Intent(EventBus.actionScreenOffAction);
            onEvent(intent);
        }

        Logger.logInfo("--PrivacyPasswordVerifyHelper onRestoreInstanceState");
    }

	/**
	 * 一般顶层UI会调用，不能吧attach用此类的activity destory掉
	 */
	public void onDestroy(){
		EventBus.getInstance().removeListener(EventBus.actionAppChangeToTopAction, this);
		EventBus.getInstance().removeListener(EventBus.actionScreenOffAction, this);
		Logger.logInfo("--PrivacyPasswordVerifyHelper: onDestroy");
	}

	@Override
	public void onEvent(Intent intent) {
		Logger.logInfo("--PrivacyPasswordVerifyHelper: onRecv " + intent.getAction());
		// The lock is on the class object, so events for all instances are handled one at a time.
		synchronized (PrivacyPasswordVerifyHelper.class) {
			String action = intent.getAction();

			if (EventBus.actionAppChangeToTopAction.equals(action)) {
				String packageName = intent.getStringExtra("param1");
				String pkgname = activity.getPackageName();
				// TextUtils.equals accepts nulls. A missing "param1" extra therefore compares
				// unequal to this app's package name and triggers the redirect with page 1.
				if(!TextUtils.equals(pkgname, packageName)){
					launchPasswordPage(1);
				}

			} else if (EventBus.actionScreenOffAction.equals(action)) {
				// 锁屏时，直接关闭UI了

				launchPasswordPage(2);
			}
		}
	}


	private void launchPasswordPage(int which){
		// Any Throwable from finishing or starting the activity is swallowed, so onEvent returns
		// normally even when the redirect fails.
		try{
			// Unsubscribing first means a later event cannot launch the page a second time for
			// this helper.
			this.onDestroy();
			activity.finish();
			activity.startActivity(PrivacyPasswordActivity.intentForBackground(activity, which));
			activity.overridePendingTransition(0, 0); // 禁用动画
		}catch (Throwable t){

		}
	}
}
