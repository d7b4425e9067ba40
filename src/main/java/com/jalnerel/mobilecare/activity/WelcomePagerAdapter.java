/*
 * Fragment pager adapter for the welcome screens that serves fragments from a list given at
 * construction. A null list reads as zero pages and null items.
 */
package com.jalnerel.mobilecare.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

class WelcomePagerAdapter extends FragmentPagerAdapter {

	final WelcomeActivity activity;

	private ArrayList<Fragment> fragments;

	public WelcomePagerAdapter(WelcomeActivity activity, ArrayList list) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		// The adapter holds the caller's list itself, not a copy.
		this.fragments = list;
	}

	@Override
	public Fragment getItem(int position) {
		return null == fragments ? null : fragments.get(position);
	}

	@Override
	public int getCount() {
		return null == fragments ? 0 : fragments.size();
	}
}
