/*
 * A scan item that also carries a game's start count; getCount and getLaunchCount report the same
 * counter.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

public class GameItem extends ScanItem {
	private int mStartCount = 0;
	public GameItem() {
		super();
	}

	public GameItem(ScanItem si) {
		super(si);
	}

	public void setCount(int count) {
		mStartCount = count;
	}

	public void incCount() {
		mStartCount++;
	}

	public int getCount() {
		return mStartCount;
	}

	@Override
	public long getLaunchCount() {
		return mStartCount;
	}

	public void setLaunchCount(int launchCount) {
		mStartCount = launchCount;
	}

	/**
	 * Joins the package and count with a comma: com.example.game with count 3 gives
	 * com.example.game,3.
	 */
	public String makeString() {
		return getPackageName() + "," + getCount();
	}

}
