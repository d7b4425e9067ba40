/*
 * Shows a view as a floating toast-type window through the WindowManager for a set time. makeText
 * builds a white-text view; show posts a runnable that adds it and, for a positive duration, a
 * delayed one that removes it. Both run on the handler made with the toast, so adding and removing
 * happen on that handler's thread.
 */
package com.jalnerel.mobilecare.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;

public class FloatToast {
	
	/**
	 * The message box is half the screen width wide and a tenth of it high: a 1080-pixel-wide
	 * screen gives 540 by 108 pixels. duration is in milliseconds.
	 */
	public static FloatToast makeText(Context context, CharSequence text, int duration) {
		FloatToast result = new FloatToast(context);

		LinearLayout mNextView = new LinearLayout(context);
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        mNextView.setBackgroundResource(R.drawable.bg_float_toast);
        mNextView.addView(message, context.getResources().getDisplayMetrics().widthPixels/2, context.getResources().getDisplayMetrics().widthPixels/10);
        result.setView(mNextView);
        result.duration = duration;

		return result;
	}
	
    public FloatToast(Context context) {
    	initParams(context);
    }
	
    /**
     * 图层对象
     */
    private WindowManager windowManager;
    
    /**
     * Built without a looper argument, so it binds to the constructing thread's looper; that
     * thread must have one.
     */
    private final Handler handler = new Handler();
    
    private int gravity = Gravity.CENTER;
    
    private int xOffset;
    private int yOffset;
    private float horizontalMargin;
    private float verticalMargin;
    
    private View currentView;
    private View nextView;

    /**
     * 显示多长时间(毫秒)
     */
    private int duration = 2000;
    
    /**
     * 显示展示方式
     */
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    
    
    private final Runnable showRunnable = new ShowRunnable(this);

    private final Runnable hideRunnable = new HideRunnable(this);
    
    /**
     * 设置需要展示的View
     * @param view
     */
    public void setView(View view) {
    	nextView = view;
    }
    
	public void setGravity(int gravity, int xOffset, int yOffset) {
		this.gravity = gravity;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}

    /**
     * 展示
     */
    public void show() {
        handler.post(showRunnable);
        // Every call posts its own hide; a duration of 0 or below leaves the view up until cancel
        // runs.
        if (duration > 0) {
        	handler.postDelayed(hideRunnable, duration);
        }
    }

    /**
     * 回收图层
     */
    public void cancel() {
        handler.post(hideRunnable);
    }
    
	private void initParams(Context context) {
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window takes neither focus nor touches, so input goes to what lies beneath, and it
		// keeps the screen on while shown.
		params.flags = 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ;
		params.format = PixelFormat.TRANSLUCENT;
		params.windowAnimations = android.R.style.Animation_Toast;
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		params.setTitle("Toast");
		windowManager = (WindowManager)context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
	}
	

	final void handleShow() {
		// Only a view different from the shown one is laid out: the old view is removed, then
		// gravity, offsets and margins go into params. Showing the same view again while it is up
		// changes nothing.
		if (currentView != nextView) {
			handleHide();
			currentView = nextView;

			int gravity = this.gravity;

			params.gravity = gravity;
			if ((gravity & Gravity.FILL_HORIZONTAL) == Gravity.FILL_HORIZONTAL) {
				params.horizontalWeight = 1.0f;
			}
			if ((gravity & Gravity.FILL_VERTICAL) == Gravity.FILL_VERTICAL) {
				params.verticalWeight = 1.0f;
			}
			params.x = xOffset;
			params.y = yOffset;
			params.verticalMargin = verticalMargin;
			params.horizontalMargin = horizontalMargin;
			if (currentView.getParent() != null) {
				windowManager.removeView(currentView);
			}

			windowManager.addView(currentView, params);
		}
	}

	final void handleHide() {
		if (currentView != null) {
			if (currentView.getParent() != null) {
				windowManager.removeView(currentView);
			}
			currentView = null;
		}
	}

}
