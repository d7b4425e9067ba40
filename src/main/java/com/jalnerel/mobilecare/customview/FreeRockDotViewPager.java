/*
 * A FrameLayout that builds a full-size ViewPager plus a horizontal RadioGroup of dot buttons
 * centred at its bottom, with one dot per adapter page. Supplying an adapter or a new dot drawable
 * rebuilds the dots. Page changes go to DotPageChangeListener, and the caller's listener is only
 * stored. scrollToPrevious and scrollToNext reuse one PageScrollAnimation on the pager, each run
 * carrying the configured duration, a direction code and a fresh PageScrollEndListener.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.jalnerel.mobilecare.util.DisplayUtil;

public class FreeRockDotViewPager extends FrameLayout {

	ViewPager viewPager;
	RadioGroup dotGroup;
	
	/**
	 * Dot i gets view id i + 1000, so a page index maps straight to a RadioGroup id; rebuildDots
	 * checks id 1000, the first page's dot.
	 */
	private final int dotIdBase = 1000;
	private PageScrollAnimation scrollAnimation;
	private long duration;
	private int dotDrawableRes;
	
	public FreeRockDotViewPager(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public FreeRockDotViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FreeRockDotViewPager(Context context) {
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context) {
		// Animation durations are in milliseconds, so the default scroll takes one second.
		duration = 1000;
		viewPager = new ViewPager(context);
		viewPager.setId(900);
		viewPager.setOffscreenPageLimit(2);
		dotGroup = new RadioGroup(context);
		
		// In the layout editor nothing is added and no listener is set, and dotDrawableRes stays
		// 0.
		if(!isInEditMode()) {
			viewPager.setOnPageChangeListener(internalPageListener);
	        LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
	        viewPager.setLayoutParams(params);
	        addView(viewPager);
	        
	        dotGroup.setOrientation(RadioGroup.HORIZONTAL);
	        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	        params.bottomMargin = DisplayUtil.dip2px(30.0F);
	        dotGroup.setLayoutParams(params);
	        addView(dotGroup);
	        
			dotDrawableRes = 2130837862;
		}
	}
	
	/**
	 * With no adapter or zero pages this does nothing, so any old dots stay in place. Otherwise it
	 * clears the group and adds getCount() fresh dots.
	 */
	private void rebuildDots() {
		PagerAdapter adapter = viewPager.getAdapter();
		if(adapter != null && adapter.getCount()> 0 ) {
			dotGroup.removeAllViews();
			for(int i=0; i<adapter.getCount(); i++) {
				RadioButton dot = new RadioButton(getContext());
				dot.setId(i + dotIdBase);
				// A non-positive resource leaves the dot with no button drawable at all.
				if(dotDrawableRes > 0) {
					dot.setButtonDrawable(dotDrawableRes);
				} else {
					dot.setButtonDrawable(null);
				}
				dotGroup.addView(dot);
			}
			
			// The first dot is always checked after a rebuild, whatever page the pager is showing.
			dotGroup.check(1000);
		}
	}
	
	public void setScreenPageLimit(int limit) {
		viewPager.setOffscreenPageLimit(limit);
	}
	
	public void setRadioColor(int color) {
		dotGroup.setBackgroundColor(color);
	}

	public void setDotViewVisibility(int visibility) {
		dotGroup.setVisibility(visibility);
	}

	public void setDotViewDrawable(int resId) {
		// Non-positive ids and the current id are ignored, so repeated calls do not rebuild the
		// dots.
		if(resId > 0 && dotDrawableRes != resId) {
			dotDrawableRes = resId;
			rebuildDots();
		}
	}
	
	public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
		userPageListener = listener;
	}
	
	ViewPager.OnPageChangeListener userPageListener;
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initViews registers it.
	 */
	ViewPager.OnPageChangeListener internalPageListener = new DotPageChangeListener(this);

	public FrameLayout.LayoutParams getDotLayoutParams() {
		return (FrameLayout.LayoutParams) dotGroup.getLayoutParams();
	}

	public void setDotLayoutParams(FrameLayout.LayoutParams params) {
		dotGroup.setLayoutParams(params);
	}

	public void setAdapter(PagerAdapter adapter) {
		viewPager.setAdapter(adapter);
		rebuildDots();
	}

	public PagerAdapter getAdapter() {
		return viewPager.getAdapter();
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
	}

	public int getCurrentItem() {
		return viewPager.getCurrentItem();
	}

	/**
	 * @param duration the duration to set
	 */
	public void setDuration(long duration) {
		// Zero is accepted; only negative values throw.
		if(duration < 0) {
			throw new IllegalArgumentException("Animation duration cannot be negative");
		}
		this.duration = duration;
	}

	/**
	 * @return the duration
	 */
	public long getDuration() {
		return duration;
	}

	public int getPageCount() {
		return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}
	
	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * Direction code 1 is used for backward moves and runs only when not on page 0.
	 */
	public void scrollToPrevious() {
		if(viewPager.getCurrentItem() != 0) {
			animateToPage(1);
		}
	}
	
	public void scrollToNext() {
		PagerAdapter adapter = viewPager.getAdapter();
		if(adapter != null && adapter.getCount() > 0) {
			// Direction code 0 runs only when a later page exists; with 5 pages, item 4 is the
			// last and nothing happens.
			if(viewPager.getCurrentItem() < adapter.getCount() - 1) {
				animateToPage(0);
			}
		}
	}
	
	/**
	 * The first call creates the animation with an accelerate-decelerate interpolator; later calls
	 * cancel and reset that same instance. Each call then sets the duration, direction and a new
	 * end listener before restarting it on the pager. The method is synchronized on the view.
	 */
	private synchronized void animateToPage(int type) {
		if(scrollAnimation != null) {
			scrollAnimation.cancel();
			scrollAnimation.reset();
		} else {
			scrollAnimation = new PageScrollAnimation(viewPager);
			scrollAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		}
		scrollAnimation.setDuration(duration);
		scrollAnimation.setDirection(type);
		scrollAnimation.setAnimationListener(new PageScrollEndListener(this, type));
		// Clearing first detaches whatever animation the pager holds before the reused one is
		// started again.
		viewPager.clearAnimation();
		viewPager.startAnimation(scrollAnimation);
	}
	
}
