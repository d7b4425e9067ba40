/*
 * A DrawerLayout whose one flag decides whether drawers can be opened and whether touches reach
 * the base class. Every constructor registers the same DrawerStateAdapter. Exceptions thrown by
 * the base class's touch methods are swallowed here.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * DrawerLayout that setMenuIsShow(false) disables. While disabled, touch handling and the
 * overridden openDrawer skip the superclass.
 */
public class FreeRockDrawerLayout extends DrawerLayout {

	/**
	 * Told true when the menu drawer opens and false when it closes.
	 */
	public interface SidemenuListener {
		void menuState(boolean isShow);
	}
	
	/**
	 * Starts true, so the layout acts as a normal DrawerLayout until it is switched off.
	 */
	private boolean menuShown = true;
	SidemenuListener menuListener;
	/**
	 * Created by a field initializer, so it exists before any constructor body adds it.
	 */
	DrawerLayout.DrawerListener drawerListener = new DrawerStateAdapter(this);
	public FreeRockDrawerLayout(Context context) {
		super(context);
		addDrawerListener(drawerListener);
	}

	public FreeRockDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		addDrawerListener(drawerListener);
	}

	public FreeRockDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addDrawerListener(drawerListener);
	}
	
	public boolean isShowMenu() {
		return menuShown;
	}
	
	/**
	 * Hiding also closes the drawers at once.
	 */
	public void setMenuIsShow(boolean shown) {
		menuShown = shown;
		if(!shown) {
			closeDrawers();
		}
	}
	
	@Override
	public void openDrawer(int gravity) {
		if(menuShown) {
			super.openDrawer(gravity);
		}
	}
	
	@Override
	public void openDrawer(View drawerView) {
		if(menuShown) {
			super.openDrawer(drawerView);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the menu is off, or the base class throws, this falls through to the result below.
		if(menuShown) {
			try {
				return super.onTouchEvent(ev);
			} catch(Exception e) {
			}
		}
		// An enabled layout reports the event as not handled, and a disabled one claims it.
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
		// Exceptions from the base class are dropped, so a failed call has no effect.
		try {
			super.requestDisallowInterceptTouchEvent(disallowIntercept);
		} catch(Exception e) {
		}
	}
	
	public void setSidemenuListener(SidemenuListener menuListener) {
		this.menuListener = menuListener;
	}
	
}
