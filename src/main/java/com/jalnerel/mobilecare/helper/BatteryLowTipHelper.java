/*
 * Shows a low-battery tip as a draggable overlay window at the top centre of the screen, after a
 * short vibration. The mBatteryLowView field holds the shown window: while it is non-null, further
 * calls add nothing, and each button removes the window and clears the field so the next call
 * builds it again. The isSwitch flag chooses between two buttons, one of which opens
 * BatteryUpdateScreenActivity, and a single OK button.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BatteryUpdateScreenActivity;
import com.jalnerel.mobilecare.dao.BatteryModeConfig;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;

public class BatteryLowTipHelper {
	private BatteryModeConfig mBatteryModeConfig = new BatteryModeConfig();
	/**
	 * 创建浮动窗口设置布局参数的对象
	 */
	private WindowManager.LayoutParams wmParams;
	private WindowManager mWindowManager;
	
	private ViewGroup mBatteryLowView;
	private Context mContext;

	private int statusBarHeight = 0;
	
	public BatteryLowTipHelper(){
		mContext = ApplicationUtil.getAppContext();
	}
	/**
	 * Entry point: vibrates and shows the low battery tip window.
	 */
	public void checkPowerLow ( String mPower) {
		DeviceUtil.getVibrator (500);
		// When the battery mode is already applied, the tip is built in its single-button form
		// without the button that opens the battery screen.
		if ( mBatteryModeConfig.isModeApply() ) { 
			createBatteryLowView( false);
		} else {
			createBatteryLowView( true);
		}
	}
	
	private void createBatteryLowView (final boolean isSwitch ) {
		// Guard against stacking windows: a tip already on screen is left as it is.
		if ( mBatteryLowView == null ) {
			wmParams = new WindowManager.LayoutParams();
			mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			//设置window type
			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			// 设置图片格式，效果为背景透明
			wmParams.format = PixelFormat.RGBA_8888;
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT; 
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT; 
			
			mBatteryLowView = (ViewGroup) LayoutInflater.from( mContext).inflate( R.layout.battery_low_tip , null);
			mWindowManager.addView(mBatteryLowView, wmParams);
			// The measured width is known only after layout, so centring happens here. The
			// listener removes itself so it runs once. For example, a screen 1080 wide and a view
			// 600 wide give x = 540 - 300 = 240.
			mBatteryLowView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
				@Override
				public void onGlobalLayout() {
					mBatteryLowView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					wmParams.x = DeviceUtil.getScreen( mContext).x/2 - mBatteryLowView.getMeasuredWidth( )/2;
					wmParams.y = 0;
                    mWindowManager.updateViewLayout(mBatteryLowView, wmParams);
				}
			});
			mBatteryLowView.findViewById(R.id.freerock_dialog_parent_layout);
			mBatteryLowView.setOnTouchListener(new View.OnTouchListener() {
				// Touch offset inside the view at ACTION_DOWN, so dragging keeps the grabbed point
				// under the finger.
				float dx;
				float dy;
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						dx = event.getX();
						dy = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						if (event.getRawX() - dx != 0) {
							wmParams.x = (int) (event.getRawX() - dx);
							// Raw coordinates count from the screen top, so the cached status bar
							// height is subtracted from y.
							wmParams.y = (int) (event.getRawY() - dy) - getStatusBarHeight() ;
							mWindowManager.updateViewLayout(mBatteryLowView, wmParams);
						}
						break; 
					}
					// Returning false leaves the event unconsumed, so it is not kept from the
					// buttons inside.
					return false;
				}
			});
			Button mSave = mBatteryLowView.findViewById(R.id.btn_positive);
			mSave.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View view ) {
					if (isSwitch) {
						Intent intent = new Intent(mContext,BatteryUpdateScreenActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
					if (mBatteryLowView != null) {
						mWindowManager.removeView(mBatteryLowView);
					}
					// Clearing the field lets the next checkPowerLow call create a fresh window.
					mBatteryLowView = null;
				}
			});
			Button mOk = mBatteryLowView.findViewById(R.id.btn_negative);
			if (!isSwitch) {
				View line = mBatteryLowView.findViewById(R.id.view_btn_line);
				line.setVisibility(View.GONE);
				mSave.setVisibility(View.GONE);
				mOk.setText(mContext.getString(R.string.ok));
			}
			mOk.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (mBatteryLowView != null) {
						mWindowManager.removeView(mBatteryLowView);
					}
					mBatteryLowView = null;
				}
			});
			
		}
	}
	
	
	private int getStatusBarHeight() {

	    // Computed lazily from the top of the visible display frame and cached; a measured top of
	    // 0 is re-measured on each call.
	    if (statusBarHeight == 0) {
	        View v = mBatteryLowView.getRootView();
	        Rect r = new Rect();
	        v.getWindowVisibleDisplayFrame(r);
	        statusBarHeight = r.top;
	    }

	    return statusBarHeight;
	}
}
