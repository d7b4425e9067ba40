/*
 * Shows a vertical list of rows inside a FreeRockAbsoluteLayout held in a ScrollView. Tapping a
 * row opens one shared detail view directly beneath it, and the following rows slide down to make
 * room. Child 0 of the layout is treated as the detail view, rows occupy children 1 onward, and
 * each row's id is its row index. notifyDataSetChanged fills rows from the adapter and marks the
 * layout for re-stacking, then the global layout listener measures and places every child at
 * absolute positions, while click handling chains close and expand steps. All of these share
 * mAnimationIsRun to block clicks and touches mid-animation.
 */
package com.jalnerel.mobilecare.customview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;

import java.util.Hashtable;

public class FreeRockExpandLayout
{
	/**
	 * The row whose detail view is open, or null when none is; its id is the row index.
	 */
	private View mClickView = null;
	/**
	 * While true, expand and close requests return early and the parent layout intercepts every
	 * touch.
	 */
	private boolean mAnimationIsRun = false;
	/**
	 * Measured size of child 0; its height is the distance rows slide when the detail view opens
	 * or closes.
	 */
	private InitViewParams mExpandViewParams;
	private ScrollView mScrollView;
	private View expandView;
	private FreeRockExpandLayoutAdapter mAdapter;
	/**
	 * Size and y recorded per child at the last stacking pass; expandView reads the clicked row's
	 * height from here.
	 */
	private Hashtable<View, InitViewParams> mInitParams = new Hashtable<View, InitViewParams>();
	/**
	 * False means the next global layout pass re-measures and re-stacks all children.
	 */
	private boolean isInitLayout = false;
	private FreeRockAbsoluteLayout mBaseParentLayout;
	private boolean mChildEnable = true;
	private long animationDuration = 300;
	/**
	 * Visible height of the scroll view, captured once at the first layout pass where it is
	 * nonzero.
	 */
	private int mParentHeight=0;
	/**
	 * Stays -1 unless set; arrow toggling only runs for positive ids.
	 */
	private int mArrowViewId = -1;
	/**
	 * Row index to open automatically at the next stacking pass, or -1 for none.
	 */
	private int mAutoExpandIndex = -1;
	public FreeRockExpandLayout(View view, View expandView, ScrollView scrollView,
			FreeRockAbsoluteLayout absoluteLayout,
			FreeRockExpandLayoutAdapter adapter)
	{
		mScrollView = scrollView;
		mBaseParentLayout = absoluteLayout;
		this.expandView = expandView;
		mAdapter = adapter;
		// Positions can only be computed after measuring, so stacking runs from layout callbacks
		// instead of here.
		mBaseParentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				mLayoutListener);
		mBaseParentLayout.setMotionEventListener(motionEventListener);
		// The rest of the class treats child 0 as this detail view, so this holds only when the
		// layout starts empty.
		mBaseParentLayout.addView(this.expandView);
	}

	public void setArrowViewId(int arrowViewId)
	{
		mArrowViewId = arrowViewId;
	}
	public void notifyDataSetChanged(int autoExpandIndex)
	{
		mAutoExpandIndex = autoExpandIndex;
		int len = mBaseParentLayout.getChildCount();
		// Every row is hidden first; the adapter loop below re-shows each row it still returns.
		for (int i = 1; i < len; i++)
		{
			mBaseParentLayout.getChildAt(i).setVisibility(View.GONE);
		}

		boolean isChange = false;
		// Runs until the adapter returns null; row i lives at child i + 1, and that child is
		// offered back for reuse.
		for (int i = 0;; i++)
		{
			View view = null;
			boolean isNew = true;
			if (mBaseParentLayout.getChildCount() > i + 1)
			{
				view = mBaseParentLayout.getChildAt(i + 1);
				isNew = false;
			}

			View cview = mAdapter.getView(view, i);
			if (cview == null)
			{
				// remove from the end so that indices stay valid while removing
				for (int j = len - 1; j > i; j--)
				{
					mBaseParentLayout.removeViewAt(j);
					isChange = true;
				}
				// The open row's arrow is hidden because the coming re-stack closes or reopens it.
				if(mClickView !=null&&mArrowViewId>0){
					View v = mClickView.findViewById(mArrowViewId);
					if(v!=null){
						v.setVisibility(View.GONE);
					}
				}
				// Clearing the flag makes the next layout pass rebuild positions and heights,
				// which also resets mClickView unless auto-expand picks a row.
				if (isChange || mClickView != null)
				{
					isInitLayout = false;
				}
				break;
			}else{
				cview.setVisibility(View.VISIBLE);
			}
			if (isNew)
			{
				isChange = true;
				mBaseParentLayout.addView(cview);
				// Only new views get an id; reused children keep the id of the same index, which
				// click handling turns into a child position.
				cview.setId(i);
				cview.setOnClickListener(mOnClickListener);
			}
		}
	}

	public void setChildEnable(boolean enable)
	{
		mChildEnable = enable;
	}
	public int getChoiceItem()
	{
		// Returns the open row's index, or -1 when nothing is open.
		return mClickView==null?-1:mClickView.getId();
	}
	/**
	 * With a null view this only closes; with a row it closes and then opens that row once the
	 * slide ends.
	 */
	private void closeExpandView(View view)
	{
		if (mAnimationIsRun)
		{
			return;
		}
		if(mArrowViewId>0){
			View v = mClickView.findViewById(mArrowViewId);
			if(v!=null){
				v.setVisibility(View.GONE);
			}
		}
		mAnimationIsRun = true;
		int childCount = mBaseParentLayout.getChildCount();
		// Child index of the open row, e.g. row 2 is child 3, so children 4 and up slide back.
		int position = mClickView.getId()+1;
		mClickView = null;
		boolean isMove = false;
		// Each listener first moves its row up by the detail height, and the animation starts one
		// height lower, so the row appears to slide up from where it stood.
		for (int i = childCount - 1; i > position; i--)
		{
			Animation anim = getAnimation(mExpandViewParams.height);
			// Every row shares one duration; only the row right below the open one runs the
			// completion step, so it runs once.
			boolean isEnd = (i == position + 1 ? true : false);
			View cview = mBaseParentLayout.getChildAt(i);
			MyAnimationListener mMyAnimationListener = new MyAnimationListener(
					cview, -mExpandViewParams.height, isEnd, false);
			mMyAnimationListener.setExpandView(view);
			anim.setAnimationListener(mMyAnimationListener);
			cview.startAnimation(anim);
			isMove = true;
		}
		// No rows below the open row, so the detail view itself slides away, or is hidden at once
		// when its bottom lies beyond mParentHeight.
		if (!isMove)
		{
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) expandView
					.getLayoutParams();
			if(params.y + params.height <= mParentHeight){
				moveView(expandView, params.y - params.height);
				expandViewAnimationClose(view);
			}else{
				mAnimationIsRun = false;
				expandView.setVisibility(View.GONE);
				if(view!=null){
					expandView(view,view.getId()+1);
				}
			}
		}
	}

	/**
	 * position is the child index of the clicked row; nothing happens while animating or when it
	 * exceeds the last child.
	 */
	private void expandView(View view, int position)
	{
		int childCount = mBaseParentLayout.getChildCount();
		if (mAnimationIsRun||position>=childCount)
		{
			return;
		}
		mClickView = view;
		mAnimationIsRun = true;
		if(mArrowViewId>0){
			View v = mClickView.findViewById(mArrowViewId);
			if(v!=null){
				v.setVisibility(View.VISIBLE);
			}
		}
		boolean isMove = false;
		boolean isLastItem = (position==childCount-1);
		InitViewParams p = mInitParams.get(view);
		// Uses the row's current position and recorded height, so the expand view sits directly
		// under the clicked row.
		AbsoluteLayout.LayoutParams viewParams = (AbsoluteLayout.LayoutParams) view
				.getLayoutParams();
		// Puts the detail view under the row, e.g. a row at y 120 with height 60 gives y 180.
		AbsoluteLayout.LayoutParams expandParams = moveView(expandView, viewParams.y
				+ p.height);
		// Rows below are shifted down by the detail height and animated from one height above, so
		// they slide down.
		for (int i = childCount - 1; i > position; i--)
		{
			Animation anim = getAnimation(-mExpandViewParams.height);
			boolean isEnd = (i == position + 1 ? true : false);
			View cview = mBaseParentLayout.getChildAt(i);
			MyAnimationListener mMyAnimationListener = new MyAnimationListener(
					cview, mExpandViewParams.height, isEnd, true);
			anim.setAnimationListener(mMyAnimationListener);
			cview.startAnimation(anim);
			isMove = true;
		}
		// Bottom of the detail view relative to the scroll top, e.g. y 180 plus height 200 minus
		// scrollY 100 gives 280; with mParentHeight 250 the list scrolls by 30.
		int my = expandParams.y + expandParams.height-mScrollView.getScrollY();
		if (isLastItem)
		{
			// Posted so the scroll runs after the new position has been laid out.
			mScrollView.post(new Runnable()
			{
				@Override
				public void run()
				{
					mScrollView.fullScroll(View.FOCUS_DOWN);
				}
			});
		}else if(my>mParentHeight){
			mScrollView.smoothScrollBy(0, my-mParentHeight);
		}
		// Only a last row with room inside mParentHeight gets the detail view's own slide; in
		// every other case the guard is released right away while any row slides still run.
		if (isLastItem&&!isMove&&(expandParams.y + expandParams.height <= mParentHeight))
		{
			expandViewAnimationExpand();
		}else{
			mAnimationIsRun = false;
		}
	}

	/**
	 * Slides the detail view down from one height above its spot; the flag keeps the end handling
	 * to one run.
	 */
	private void expandViewAnimationExpand()
	{
		TranslateAnimation trans = new TranslateAnimation(0, 0,
				-expandView.getHeight(), 0);
		trans.setFillEnabled(true);
		trans.setDuration(animationDuration);
		trans.setAnimationListener(new Animation.AnimationListener()
		{
			private boolean flag = false;
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
			@Override
			public void onAnimationEnd(Animation animation)
			{
				if(!flag){
					flag = true;
					expandView.clearAnimation();
					animationEnd(true,false);
				}
			}
		});
		expandView.startAnimation(trans);
	}
	
	/**
	 * Slides the detail view up, then hides it and either opens the requested row or invalidates
	 * the parent.
	 */
	private void expandViewAnimationClose(View view)
	{
		TranslateAnimation trans = new TranslateAnimation(0, 0,
				expandView.getHeight(), 0);
		trans.setFillEnabled(true);
		trans.setDuration(animationDuration);
		trans.setAnimationListener(new Animation.AnimationListener()
		{
			private boolean flag = false;
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
			@Override
			public void onAnimationEnd(Animation animation)
			{
				if(!flag){
					flag =true;
					expandView.clearAnimation();
					if(view!=null){
						animationEnd(false,false);
						expandView(view,view.getId()+1);
					}else{
						animationEnd(false,true);
					}
				}
			}
		});
		expandView.startAnimation(trans);
	}

	/**
	 * Returns the same params object it changed, so callers can read the new y and height.
	 */
	private AbsoluteLayout.LayoutParams moveView(View view, int moveY)
	{
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view
				.getLayoutParams();
		params.y = moveY;
		view.setLayoutParams(params);
		view.setVisibility(View.VISIBLE);
		return params;
	}
	/**
	 * The offset is relative to the view's new layout position, so views must be moved before the
	 * animation starts.
	 */
	private Animation getAnimation(int fromy)
	{
		TranslateAnimation trans = new TranslateAnimation(0, 0, fromy, 0);
		trans.setFillEnabled(true);
		trans.setDuration(animationDuration);
		return trans;
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The row id plus one gives its child index; tapping the open row closes it, and
			// tapping another row switches the open one.
			if (mChildEnable)
			{
				int postion = v.getId();
				if (mClickView == null)
				{
					FreeRockExpandLayout.this.expandView(v, postion + 1);
				} else
				{
					if (v == mClickView)
					{
						FreeRockExpandLayout.this.closeExpandView(null);
					} else
					{
						FreeRockExpandLayout.this.closeExpandView(v);
					}
				}
			}
		}
	};
	/**
	 * The constructor relocates the view by toy at once; onAnimationEnd only does work for the
	 * listener marked isEnd.
	 */
	class MyAnimationListener implements Animation.AnimationListener
	{
		private boolean flag = false;
		private boolean isEnd = false;
		private boolean isExpand = false;
		private View expadView = null;
		private View view;

		public MyAnimationListener(View view, int toy, boolean isEnd,
				boolean isExpand)
		{
			this.view = view;
			this.isEnd = isEnd;
			this.isExpand = isExpand;
			view.setVisibility(View.VISIBLE);
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view
					.getLayoutParams();
			params.y = params.y + toy;
			view.setLayoutParams(params);
		}

		public void setExpandView(View view)
		{
			expadView = view;
		}
		@Override
		public void onAnimationStart(Animation animation)
		{

		}
		@Override
		public void onAnimationRepeat(Animation animation)
		{

		}
		@Override
		public void onAnimationEnd(Animation animation)
		{
			if(!flag){
				flag = true;
				view.clearAnimation();
				if (isEnd)
				{
					if(isExpand||expadView==null){
						animationEnd(isExpand,true);
					}else{
						animationEnd(isExpand,false);
						expandView(expadView, expadView.getId() + 1);
					}
				}
			}
		}
	}

	/**
	 * Releases the guard; a collapse also hides the detail view and can request a redraw.
	 */
	private void animationEnd(boolean isExpand,boolean isInvalidate)
	{
		mAnimationIsRun = false;
		if (!isExpand)
		{
			expandView.setVisibility(View.GONE);
			if(isInvalidate){
				mBaseParentLayout.invalidate();
			}
		}
	}

	FreeRockAbsoluteLayout.FreeRockAbsoluteLayoutListener motionEventListener = new FreeRockAbsoluteLayout.FreeRockAbsoluteLayoutListener()
	{
		@Override
		public boolean onTouchEvent(MotionEvent ev)
		{
			return false;
		}
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev)
		{
			// Returning true while animating keeps taps from reaching rows mid-slide; onTouchEvent
			// consumes nothing.
			return FreeRockExpandLayout.this.mAnimationIsRun;
		}
	};
	ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
	{
		@Override
		public void onGlobalLayout()
		{
			int h = mScrollView.getHeight();
			if(mParentHeight==0&&h>0)
			{
				mParentHeight=mScrollView.getHeight();
			}
			// Runs only once per invalidation of isInitLayout, since every layout pass calls this
			// listener.
			if (mBaseParentLayout.getChildCount() > 0 && !isInitLayout)
			{
				isInitLayout = true;
				initChildViewParams();
			}
		}

	};

	/**
	 * Stacks rows from y 0 and sets the parent height; e.g. detail view height 200 and three rows
	 * of 60 give rows at 0, 60 and 120 and a parent height of 380.
	 */
	private void initChildViewParams()
	{
		mInitParams.clear();
		mAnimationIsRun = true;
		int size = mBaseParentLayout.getChildCount();
		int y = 0;
		int h = 0;
		boolean expandVisibility = false;
		for (int i = 0; i < size; i++)
		{
			// Child 0 is the detail view, hidden until a row opens.
			int visibility = (i==0?View.GONE:View.VISIBLE);
			View view = mBaseParentLayout.getChildAt(i);
			InitViewParams initPartams = initViewParams(view,
					mBaseParentLayout.getWidth(), view.getHeight(), y,visibility);
			// The detail view's height is included, so the parent always leaves room for it to
			// open.
			h += initPartams.height;
			if (i != 0)
			{
				y += initPartams.height;
			} else
			{
				mExpandViewParams = initPartams;	
			}
			// Child i shows row i - 1; with index 1 the row at y 60 gets the detail view at 120,
			// and the next row moves to 320.
			if(mAutoExpandIndex>=0&&i-1==mAutoExpandIndex){
				expandVisibility = true;
				mClickView = view;
				View v = mClickView.findViewById(mArrowViewId);
				if(v!=null){
					v.setVisibility(View.VISIBLE);
				}
				AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) expandView
						.getLayoutParams();
				params.y = initPartams.y + initPartams.height;
				expandView.setLayoutParams(params);
				expandView.setVisibility(View.VISIBLE);
				y+=params.height;
			}
		}
		ViewGroup.LayoutParams parentParams = mBaseParentLayout
				.getLayoutParams();
		parentParams.height = h;
		mBaseParentLayout.setLayoutParams(parentParams);
		mAnimationIsRun = false;
		// Without auto-expand nothing stays open, so the open-row reference is dropped.
		if(!expandVisibility){
			expandView.setVisibility(View.GONE);
			mClickView = null;
		}else{
			mScrollView.post(new Runnable(){
				@Override
				public void run()
				{
					mScrollView.fullScroll(View.FOCUS_DOWN);
				}
			});
		}
	}
	/**
	 * Gives the view fresh absolute params at x 0 with the given width, height and y, and records
	 * them in mInitParams.
	 */
	private InitViewParams initViewParams(View view, int w, int h,
			int y,int visibility)
	{
		InitViewParams mInitViewParams = new InitViewParams();
		mInitViewParams.width = w;
		mInitViewParams.height = h;
		mInitViewParams.y = y;
		mInitParams.put(view, mInitViewParams);
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				mInitViewParams.width, mInitViewParams.height, 0, y);
		view.setLayoutParams(params);
		view.setVisibility(visibility);
		return mInitViewParams;
	}
	public interface FreeRockExpandLayoutAdapter
	{
		/**
		 * Returns the view for position, reusing convertView when it is non-null; returning null
		 * marks the end of the list.
		 */
		public View getView(View convertView, int position);
	}
	public class InitViewParams
	{
		public int width;
		public int height;
		public int x;
		public int y;
	}
}
