/*
 * Watches the welcome pager and does three things. It hides the dot indicator when a forward swipe
 * from the second-to-last page passes halfway, and shows it again when a backward swipe falls
 * below halfway. It calls finishInitialization on a drag that starts while the pager is settled on
 * the last page. lastOffset tells the swipe direction, and settledPosition holds the last idle
 * page.
 */
package com.jalnerel.mobilecare.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalnerel.mobilecare.customview.FreeRockDotViewPager;
import com.jalnerel.mobilecare.customview.SimplePageChangeListener;

class DotPageChangeListener extends SimplePageChangeListener {

	final WelcomeActivity activity;

	final FreeRockDotViewPager pager;

	final WelcomePagerAdapter adapter;

	private float lastOffset;

	private int scrollState;

	private int settledPosition = 0;

	DotPageChangeListener(WelcomeActivity activity, FreeRockDotViewPager pager, WelcomePagerAdapter adapter) {
		this.activity = activity;
		this.pager = pager;
		this.adapter = adapter;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			settledPosition = pager.getCurrentItem();
			// A value of -1 marks lastOffset as unset, so the next nonzero offset becomes the
			// baseline.
			lastOffset = -1f;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (Float.compare(positionOffset, 0.0f) != 0) {
			if (Float.compare(lastOffset, 0f) < 0) {
				lastOffset = positionOffset;
			}
			if (Float.compare(positionOffset, lastOffset) > 0) {
				if ((Float.compare(positionOffset, 0.5f) >= 0) && (position == (adapter.getCount() - 2))) {
					// For example, with 4 pages this fires at position 2 with offset 0.6. Since
					// 1.1 exceeds any offset, later steps compare as backward until the offset
					// drops below 0.5.
					lastOffset = 1.1f;
					pager.setDotViewVisibility(View.GONE);
				}
			} else if (Float.compare(positionOffset, lastOffset) < 0) {
				if (Float.compare(positionOffset, 0.5f) < 0) {
					if (position == (adapter.getCount() - 2)) {
						lastOffset = -1.0f;
						pager.setDotViewVisibility(View.VISIBLE);
					}
				}
			}
		}
		if ((position == (adapter.getCount() - 1)) && (settledPosition == position) && (positionOffsetPixels == 0)
				&& (scrollState == ViewPager.SCROLL_STATE_DRAGGING)) {
			activity.finishInitialization();
		}
	}
}
