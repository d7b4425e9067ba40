/*
 * Shows a short text tip as a floating window through the WindowManager and removes it after
 * SHOW_TIME. The two show methods share one view field. While a tip is on screen, later calls do
 * nothing, and the delayed removal clears the field so the next tip can appear. After the first
 * layout pass the tip is centred horizontally, with its bottom edge at mid-screen for move tips or
 * at a quarter of the height for the stop tip.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;

public class AppInfoTipHelper {

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParams;
	
	private ViewGroup view;

	private Context mContext;
	
	/**
	 * Display time in milliseconds.
	 */
	private final int SHOW_TIME = 3000;

	public AppInfoTipHelper() {
		mContext = ApplicationUtil.getAppContext();
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) mContext.getSystemService("window");
		// TYPE_PHONE is a system window type that draws above ordinary app windows.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = 1;
		// Not focusable, so key input keeps going to the window underneath.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.TOP | Gravity.LEFT;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	

	public void showAppMoveTip(boolean isMoveToPhone) {
		if (view == null) {
			view = (ViewGroup) LayoutInflater.from(mContext).inflate(
					R.layout.app_move_tip_layout, null);

			mWindowManager.addView(view, wmParams);
			// The measured size is known only after layout, so the position is set in a one-shot
			// listener that removes itself rather than running on every pass.
			view.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							view.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							// On a 1080x1920 screen with a 400x100 tip, x = 540 - 200 = 340 and y
							// = 960 - 100 = 860.
							wmParams.x = DeviceUtil.getScreen(mContext).x / 2
									- view.getMeasuredWidth() / 2;
							wmParams.y = DeviceUtil.getScreen(mContext).y / 2
									- view.getMeasuredHeight();
							mWindowManager.updateViewLayout(view, wmParams);
						}
					});
			TextView tx = view.findViewById(R.id.view_text);
			if (isMoveToPhone){
				tx.setText(R.string.app_manager_move_phone_tip);
			}else{
				tx.setText(R.string.app_manager_move_sdcard_tip);
			}
			
			// A Handler built with no arguments binds to the calling thread's looper, so this
			// method must be called on a thread that has one.
			Handler hander = new Handler();
			hander.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Setting view to null after removal allows the next show call to inflate a
					// new tip.
					mWindowManager.removeView(view);
					view = null;
				}

			}, SHOW_TIME);
		}
	}
	
	public void showAppStopTip() {
		if (view == null) {
			view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.app_move_tip_layout, null);

			mWindowManager.addView(view, wmParams);
			view.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							view.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							wmParams.x = DeviceUtil.getScreen(mContext).x / 2
									- view.getMeasuredWidth() / 2;
							// With a 1920-pixel-high screen and a 100-pixel-high tip, y = 480 -
							// 100 = 380, which places the tip in the upper part of the screen.
							wmParams.y = DeviceUtil.getScreen(mContext).y / 4
									- view.getMeasuredHeight();
							mWindowManager.updateViewLayout(view, wmParams);
						}
					});

			TextView tx = view.findViewById(R.id.view_text);
			tx.setText(R.string.battery_usage_info_force_stop);
			
			Handler hander = new Handler();
			hander.postDelayed(new Runnable() {
				@Override
				public void run() {
					mWindowManager.removeView(view);
					view = null;

				}

			}, SHOW_TIME);
		}
	}

}
