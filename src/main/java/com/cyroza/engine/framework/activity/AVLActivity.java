/*
 * A FragmentActivity base that, on KitKat and later, makes the status bar translucent each time
 * content is set, then moves the view with id titlr_img_layout below it. Both setContentView
 * overloads run the same steps after the superclass call. They set a zero tint alpha through
 * StatusBarTintHelper, read the status bar height from its config, and give the title view a 50 dp
 * height with a top margin of that height. setTranslucentStatus only sets or clears the one window
 * flag.
 */
package com.cyroza.engine.framework.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.jalnerel.mobilecare.R;
import com.cyroza.engine.util.DensityUtil;

public class AVLActivity extends FragmentActivity {
	/**
	 * Changes only the FLAG_TRANSLUCENT_STATUS bit and leaves the other window flags as they are.
	 * The copy must be written back with setAttributes for the change to take effect.
	 */
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


    @Override
    public void setContentView(int id){
        // The superclass call must come first, because findViewById below looks up the title view
        // in the layout it has just inflated.
        super.setContentView(id);
        int contentId = R.id.titlr_img_layout;
        // Before KitKat the layout is left exactly as inflated, with no translucency and no title
        // offset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            StatusBarTintHelper tintManager = new StatusBarTintHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintAlpha(0.0f);

            if ((tintManager != null) && (contentId != 0)) {
                // push the title layout below the translucent status bar
                View titleView = findViewById(contentId);
                int statusBarHeight = tintManager.getConfig().getStatusBarHeight();
                System.out.println("StatusBarHeight == " + statusBarHeight);
                // Width is wrap_content and height is 50 dp converted to pixels. These
                // RelativeLayout params replace the title's layout params from XML, so they assume
                // its parent is a RelativeLayout.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((ViewGroup.LayoutParams.WRAP_CONTENT),
                        DensityUtil.dipToPx(getApplicationContext(), 50.0f));
                lp.topMargin = statusBarHeight;
                titleView.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void setContentView(View view){
        // Repeats the int overload step for step, so a change to one overload needs the same
        // change here.
        super.setContentView(view);
        int contentId = R.id.titlr_img_layout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            StatusBarTintHelper tintManager = new StatusBarTintHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintAlpha(0.0f);

            if ((tintManager != null) && (contentId != 0)) {
                // push the title layout below the translucent status bar
                View titleView = findViewById(contentId);
                int statusBarHeight = tintManager.getConfig().getStatusBarHeight();
                System.out.println("StatusBarHeight == " + statusBarHeight);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((ViewGroup.LayoutParams.WRAP_CONTENT),
                        DensityUtil.dipToPx(getApplicationContext(), 50.0f));
                lp.topMargin = statusBarHeight;
                titleView.setLayoutParams(lp);
            }
        }
    }

}
