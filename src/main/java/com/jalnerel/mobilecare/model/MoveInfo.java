package com.jalnerel.mobilecare.model;

import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * One ball of PrivacyClassifiedLayout: its view, size, place (the view's layout params, which the
 * move thread shifts by the speeds) and the wall it last hit. getX and getY give its centre and
 * getRadius half its width, for the collision test.
 */
public class MoveInfo {
	public boolean isLeftCrossingWall;
	public boolean isRightCrossingWall;
	public boolean isTopCrossingWall;
	public boolean isBottomCrossingWall;
	private View view;
	private int w;
	private int h;
	private AbsoluteLayout.LayoutParams params;
	private int xspeed;
	private int yspeed;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public AbsoluteLayout.LayoutParams getParams() {
		return params;
	}

	public void setParams(AbsoluteLayout.LayoutParams params) {
		this.params = params;
	}

	public int getXspeed() {
		return xspeed;
	}

	public void setXspeed(int xspeed) {
		this.xspeed = xspeed;
	}

	public int getYspeed() {
		return yspeed;
	}

	public void setYspeed(int yspeed) {
		this.yspeed = yspeed;
	}

	public int getX() {
		return params.x + w / 2;
	}

	public int getY() {
		return params.y + h / 2;
	}

	public int getRadius() {
		return w / 2;
	}
}
