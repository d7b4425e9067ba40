/*
 * Hosts the account screens in one fragment slot, choosing login, find-password, modify-password
 * or register from the intent's "account_type" extra. A tap outside the fragment's area, the top
 * bar's left button and Back all go through onLeftButtonClick. That method pops the fragment back
 * stack when it has entries; otherwise it asks the current fragment to exit, at most once, guarded
 * by the exiting flag. Fragments can change the title through setTopTitle.
 */
package com.jalnerel.mobilecare.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.fragment.BaseFragment;
import com.jalnerel.mobilecare.fragment.FindPasswordFragment;
import com.jalnerel.mobilecare.fragment.LoginFragment;
import com.jalnerel.mobilecare.fragment.ModifyPasswordFragment;
import com.jalnerel.mobilecare.fragment.RegisterFragment;
import com.jalnerel.mobilecare.util.DeviceStateUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 
 * @Description 用户账户申请，登录界面
 * 
 */
public class LoginActivity extends BaseTopBarActivity {

	private BaseFragment currentFragment; //当前显示的fragment
	private String accountType = "";

	/**
	 * 防止重复退出
	 */
	private AtomicBoolean exiting = new AtomicBoolean(false);

	/**
	 * 
	 * @see com.jalnerel.mobilecare.activity.BaseTopBarActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main_layout);
		accountType = getIntent().getStringExtra("account_type");
		showFragment();
	}

	/** 根据条件显示不同的Fragment */
	private void showFragment() {
		// A null or empty type means plain login; "findpwd", "modifypwd" and "register" pick the
		// other three screens.
		if (accountType == null || "".equals(accountType)) {
			currentFragment = new LoginFragment();
		} else if ("findpwd".equals(accountType)) {
			currentFragment = new FindPasswordFragment();
		} else if ("modifypwd".equals(accountType)) {
			currentFragment = new ModifyPasswordFragment();
		} else if ("register".equals(accountType)) {
			currentFragment = new RegisterFragment();
		}

		// Uses add, not replace, because the slot is empty when the activity is first created.
		fragmentManager.beginTransaction()
				.add(R.id.content_fragment, currentFragment).commit();
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();		
	}

	/**
	 * 点击界面区域以外区域，关闭登录界面
	 * 
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the down event is checked, so one tap is tested once rather than on every move.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized (this) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				currentFragment = (BaseFragment) fragmentManager
						.findFragmentById(R.id.content_fragment);
				if (currentFragment != null) {
					View v = currentFragment.getView();
					// The box starts at 0,0 and is 50dp taller than the fragment view, e.g. a
					// 600x400 px view at 2x density gives 600x500; a tap at y=520 counts as
					// outside and exits.
					Rect rect = new Rect(0, 0, v.getWidth(), v.getHeight()
							+ DeviceStateUtils.dpToPx(50));
					if (rect.contains(x, y)) {
						Logger.log("click in");
					}

					else {
						Logger.log("click out");
						onLeftButtonClick();
					}
				}
			}
		}// end of if

		return true;
	}

	/**
	 * Returns true only on the first call; the flag is not reset in this class, so later calls
	 * return false.
	 */
	public synchronized boolean tryMarkExiting() {
		if (!exiting.get()) {
			exiting.set(true);
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected synchronized void onLeftButtonClick() {
		// With nothing on the back stack, the screen itself is closing; otherwise only the top
		// fragment is popped.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			if (tryMarkExiting()) {
				Logger.log("------mBaseFrgment exit");
				currentFragment = (BaseFragment) fragmentManager
						.findFragmentById(R.id.content_fragment);
				currentFragment.fragmentExit();
			}

		} else
			getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onBackPressed() {
		// Back follows the same path as the top bar button and an outside tap, so each gets the
		// same single-exit guard.
		onLeftButtonClick();
	}

	/** 
	 * @see com.jalnerel.mobilecare.activity.BaseTopBarActivity#getTitleRes()
	 */
	@Override
	protected int getTitleRes() {
		return R.string.login_str;
	}
	
	public void setTopTitle(int resid) {
		titleView.setText(resid);
	}

	@Override
	public void finish() {
		super.finish();
	}

}
