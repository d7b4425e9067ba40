package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * DrawerLayout that setMenuIsShow(false) disables. While disabled, touch handling and the
 * overridden e and h skip the superclass.
 */
public class FreeRockDrawerLayout extends DrawerLayout {
	
	private boolean menuShown = true;
	MenuListener menuListener;
	android.support.v4.widget.ab drawerListener = new DrawerStateListener(this);
	public FreeRockDrawerLayout(Context context) {
		super(context);
		a(drawerListener);
	}

	public FreeRockDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		a(drawerListener);
	}

	public FreeRockDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		a(drawerListener);
	}
	
	public boolean isMenuShown() {
		return menuShown;
	}
	
	/**
	 * Hiding also calls c() at once.
	 */
	public void setMenuIsShow(boolean shown) {
		menuShown = shown;
		if(!shown) {
			c();
		}
	}
	
	@Override
	public void e(int gravity) {
		if(menuShown) {
			super.e(gravity);
		}
	}
	
	@Override
	public void h(View drawerView) {
		if(menuShown) {
			super.h(drawerView);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Superclass exceptions are swallowed. Then, as when the menu is hidden, the event counts
		// as consumed only while the view is disabled.
		if(menuShown) {
			try {
				return super.onTouchEvent(ev);
			} catch(Exception e) {
			}
		}
		return !isEnabled();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(menuShown) {
			try {
				return super.onInterceptTouchEvent(ev);
			} catch(Exception e) {
			}
		}
		return !isEnabled();
	}
	
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		try {
			super.requestDisallowInterceptTouchEvent(disallowIntercept);
		} catch(Exception e) {
		}
	}
	
	public void setMenuListener(MenuListener menuListener) {
		this.menuListener = menuListener;
	}
	
}
