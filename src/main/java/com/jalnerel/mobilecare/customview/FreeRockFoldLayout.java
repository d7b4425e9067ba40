/*
 * Lays out a vertical stack of category headers inside a FreeRockAbsoluteLayout, each header
 * optionally followed by a content view, and lets the user drag headers or open one category at a
 * time. On the parent's first layout with a nonzero height, the entries are placed top to bottom
 * and each view's starting geometry is recorded. An inner listener receives the parent's touch
 * events, finds the touched header, shifts headers while dragging and opens a category on release.
 * Opening packs the headers above the chosen one at the top, widens the chosen header and slides
 * later entries off the bottom. Closing animates every view back to its recorded position, and the
 * open header and animationIsRun gate touches, back presses and clicks until the final animation
 * ends.
 */
package com.jalnerel.mobilecare.customview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;

import com.jalnerel.mobilecare.model.FreeRockFoldParams;

import java.util.ArrayList;
import java.util.Hashtable;

public class FreeRockFoldLayout
{

    private FreeRockAbsoluteLayout mBaseParentLayout;

    /**
     * Measured parent size, zero until the first nonzero-height layout; all placement and clamping
     * derive from it.
     */
    private int mParentWidth;

    private int mParentHeigh;

    /**
     * Header of the open category: set when opening starts and cleared only when the final closing
     * animation ends, so it stays non-null through the close.
     */
    private View mExpandCategroyView;

    /**
     * Vertical step in pixels between packed headers: entry i rests at i * 5 while a category is
     * open, and dragging up never lifts entry i above that.
     */
    private final int FOLDE_ITEM_MARGIN = 5;

    /**
     * Entries in display order, top first; these indexes drive touch lookup and the packing
     * offsets.
     */
    private ArrayList<FreeRockFoldParams> mViewsParams = new ArrayList<FreeRockFoldParams>();

    /**
     * Starting geometry of every header and child view as placed by initViews, used to restore
     * widths and to compute closing distances.
     */
    private Hashtable<View, InitViewParams> mInitParams = new Hashtable<View, InitViewParams>();

    /**
     * Static, so one lock is shared by every instance.
     */
    private static final Object sycObj = new Object();

    /**
     * True from a click until the animation started with isend ends; meanwhile touches are
     * swallowed and clicks and back presses are ignored.
     */
    protected boolean animationIsRun = false;

    public FreeRockFoldLayout(FreeRockAbsoluteLayout parentLayout)
    {
        super();
        mBaseParentLayout = parentLayout;
        // The listener stays registered after setup and guards itself so that setup runs only
        // once.
        mBaseParentLayout.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        mBaseParentLayout.setMotionEventListener(mOntouchListener);
    }

    public void addChild(FreeRockFoldParams params)
    {
        if (params == null || params.categroyView == null)
        {
            throw new IllegalArgumentException("child view is not null");
        }
        mBaseParentLayout.addView(params.categroyView);
        // An entry without a child view is disabled: onGetTouchView skips it and actionUp never
        // redirects to it, so it cannot be opened.
        if (params.categroyChildView == null)
        {
            params.enabled = false;
        } else {
            mBaseParentLayout.addView(params.categroyChildView);
        }

        // Entries must be added before the parent's first nonzero-height layout, because only
        // entries present then are placed and recorded, and the animations look up that record.
        mViewsParams.add(params);
        
    }

    FreeRockAbsoluteLayout.FreeRockAbsoluteLayoutListener mOntouchListener = new FreeRockAbsoluteLayout.FreeRockAbsoluteLayoutListener()
    {

        // Raw y of the previous event, reset to 0 on down and up; drag deltas are measured from
        // it.
        private float lastY = 0;

        private int touchIndex = -1;

        // Direction of the last accepted drag step, true for down.
        private boolean isdown = false;

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev)
        {
            // Swallow all touches while an animation is running
            if (animationIsRun)
            {
                return true;
            }

            // With a category open, returning false leaves the events to the children.
            if (mExpandCategroyView != null)
            {
                return false;
            }

            float y = ev.getRawY();
            switch (ev.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    actionDown(y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    actionMove(y);
                    break;
                case MotionEvent.ACTION_UP:
                    actionUp(y);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    break;
            }
            // Intercept only after a down on an enabled header; actionUp resets touchIndex, so the
            // up itself is not intercepted.
            if (touchIndex < 0)
            {
                return false;
            }else {
                lastY = y;
            }
            return true;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev)
        {
            float y = ev.getRawY();
            switch (ev.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    actionDown(y);
                    // A down returns before lastY is updated, so the first move is measured from
                    // 0: a move at raw y 640 gives a delta of 640, which moveLayoutChild rejects
                    // as 100 or more.
                    return touchIndex >= 0;
                case MotionEvent.ACTION_MOVE:
                    actionMove(y);
                    break;
                case MotionEvent.ACTION_UP:
                    actionUp(y);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    break;
            }

            lastY = y;
            return false;
        }

        private void actionDown(float rawY)
        {
            lastY = 0;
            isdown = false;
            touchIndex = onGetTouchView(rawY);
        }

        private void actionMove(float rawY)
        {
            if (!animationIsRun && mExpandCategroyView == null && 
                    touchIndex >= 0 && rawY != lastY)
            {
                int my = (int) (rawY - lastY);
                boolean flag = moveLayoutChild(touchIndex, my);
                // isdown changes only on accepted steps, so a rejected step keeps the previous
                // direction.
                if (flag)
                {
                    if (my > 0)
                    {
                        isdown = true;
                    }else {
                        isdown = false;
                    }
                }
            }
        }

        private void actionUp(float rawY)
        {
            if (touchIndex >= 0){
                
                // With nothing open, a release after a downward drag opens the entry above the
                // touched one if that entry is enabled. Entry 0 is never redirected, and a tap
                // with no accepted move opens the touched entry.
                if (touchIndex >= 1 && mExpandCategroyView == null){
                    int index = touchIndex;
                    if (isdown){
                        index --;
                    }
                    
                    if (mViewsParams.get(index).enabled){
                        touchIndex = index;
                    }
                }
                
                // If a category is already open, this click closes it, whichever header was
                // touched.
                onCategroyClick(mViewsParams.get(touchIndex).categroyView);
            }
            lastY = 0;
            touchIndex = -1;

        }
    };

    /**
     * Scans from the last entry upward and returns the first enabled header whose window top is at
     * or above y, which is the lowest header starting above the touch. It returns -1 when none
     * qualifies; for example, headers at 100, 400 and 700 with y 450 give 1.
     */
    private int onGetTouchView(float y)
    {
        int size = mViewsParams.size();
        for (int i = size - 1; i >= 0; i--)
        {
            FreeRockFoldParams child = mViewsParams.get(i);
            if (!child.enabled)
            {
                continue;
            }
            int[] location = new int[2];
            child.categroyView.getLocationInWindow(location);
            if (y >= location[1])
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves header touchIndex by y pixels and pushes the headers it overlaps. It returns false for
     * a rejected step: zero, during an animation, 100 px or more either way, or downward on an
     * entry whose mArrowMoveDown is false.
     */
    private boolean moveLayoutChild(int touchIndex, int y)
    {

        if (y == 0 || animationIsRun || Math.abs(y) >= 100)
        {
            return false;
        }

        if (!mViewsParams.get(touchIndex).mArrowMoveDown && y > 0)
        {
            return false;
        }

        int size = mViewsParams.size();
        int lastBottomY = 0;
        int lastTopY = 0;
        
        if (y > 0)
        {
            // Moving down, each later header is set to the previous header's bottom until one
            // already lies below it, so only overlapped headers are pushed.
            for (int i = touchIndex; i < size; i++)
            {
                FreeRockFoldParams child = mViewsParams.get(i);
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) child.categroyView.getLayoutParams();
                if (i != touchIndex && lastBottomY < params.y)
                {
                    break;
                }
                if (i == touchIndex)
                {
                    params.y += y;
                }else {
                    params.y = lastBottomY;
                }
                
                // Keep room for the headers below this one
                int maxBottomY = params.height;
                for (int j = i + 1; j < size; j ++){
                    AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) mViewsParams.get(j).categroyView.getLayoutParams();
                    maxBottomY += p.height; 
                }
                // Leaves room for this header and every later one at the bottom; with parent
                // height 1000 and three 100-high headers at i = 0, the limit is 1000 - 300 = 700.
                maxBottomY = mParentHeigh - maxBottomY;
                
                if (params.y > maxBottomY)
                {
                    params.y = maxBottomY;
                }
                lastBottomY = params.y + params.height;
                
                child.categroyView.setLayoutParams(params);

                // The child view always follows its header's bottom edge.
                if (child.categroyChildView != null)
                {
                    params = (AbsoluteLayout.LayoutParams) child.categroyChildView.getLayoutParams();
                    params.y = lastBottomY;
                    child.categroyChildView.setLayoutParams(params);
                }

            }
        } else
        {
            // Moving up, the loop stops at index 1, so the first header never moves; earlier
            // headers are pushed until their bottom meets the top below, stopping at the first one
            // that does not overlap.
            for (int i = touchIndex; i > 0; i--)
            {
                FreeRockFoldParams child = mViewsParams.get(i);
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) child.categroyView.getLayoutParams();
                if (i != touchIndex && lastTopY > params.y + params.height)
                {
                    break;
                }
                if (i == touchIndex)
                {
                    params.y += y;
                }else {
                    params.y = lastTopY - params.height; 
                }
                
                // Clamp to the spot entry i takes when packed; for i = 3 that is 15.
                if (params.y < i * FOLDE_ITEM_MARGIN)
                {
                    params.y = i * FOLDE_ITEM_MARGIN;
                }
                lastTopY = params.y;
                lastBottomY = lastTopY + params.height;
                
                child.categroyView.setLayoutParams(params);

                if (child.categroyChildView != null)
                {
                    params = (AbsoluteLayout.LayoutParams) child.categroyChildView.getLayoutParams();
                    params.y = lastBottomY;
                    child.categroyChildView.setLayoutParams(params);
                }
            }
        }

        return true;
    }

    ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {

        private boolean isInitLayout = false;

        @Override
        public void onGlobalLayout()
        {

            synchronized (sycObj)
            {
                if (mBaseParentLayout.getHeight() > 0 && !isInitLayout)
                {
                    isInitLayout = true;
                    mParentWidth = mBaseParentLayout.getMeasuredWidth();
                    mParentHeigh = mBaseParentLayout.getMeasuredHeight();

                    // layoutInitOk runs before positioning and onStart after it, both with the
                    // same list.
                    layoutInitOk(mViewsParams, mParentHeigh, mParentWidth);

                    initViews();
                    onStart(mViewsParams);
                }
            }
        }
    };

    protected void layoutInitOk(ArrayList<FreeRockFoldParams> viewsParams, int parentHeigh,
            int parentWidth)
    {
    }

    protected void onStart(ArrayList<FreeRockFoldParams> viewsParams)
    {

    }

    /**
     * Stacks headers top to bottom: each header is inset by half its left margin on both sides,
     * and a height of 0 or less falls back to the measured height, which is written back. A child
     * view starts at its header's bottom with full parent width and height equal to the parent
     * height minus the header height, so the following headers lie over it. For example, width
     * 1080 with margin 40 gives a 1040-wide header at x 20.
     */
    private void initViews()
    {
        int size = mViewsParams.size();
        int x = 0;
        int y = 0;
        for (int i = 0; i < size; i++)
        {
            FreeRockFoldParams child = mViewsParams.get(i);
            
            int childWidth = mParentWidth - child.mCategroyMarginLeft;
            int childHeight = (child.mCategroyHeight > 0) ? child.mCategroyHeight : child.categroyView.getMeasuredHeight();
            child.mCategroyHeight = childHeight;
            y += child.mCategroyMarginTop;
            initViewParams(child.categroyView, childWidth, childHeight, x + child.mCategroyMarginLeft/2, y, child.mCategoryInitVisible);
            
            y += childHeight;

            if (child.categroyChildView != null) {
                View categroyView = child.categroyChildView;
                initViewParams(categroyView, mParentWidth, mParentHeigh - childHeight, x, y, child.mCategoryChildInitVisible);
            }
        }

    }

    private void initViewParams(View view, int width, int height, int x, int y, int visibility)
    {
        InitViewParams mInitViewParams = new InitViewParams();
        mInitViewParams.width = width;
        mInitViewParams.height = height;
        mInitViewParams.x = x;
        mInitViewParams.y = y;
        // Recorded before being applied, so restoring later uses exactly these values; a second
        // call for the same view replaces the record.
        mInitParams.put(view, mInitViewParams);

        android.widget.AbsoluteLayout.LayoutParams params = new android.widget.AbsoluteLayout.LayoutParams(
                width, height, x, y);

        view.setLayoutParams(params);
        view.setVisibility(visibility);

    }

    /**
     * Returns true only when nothing is open and no animation runs. Otherwise an open category is
     * closed and false reports the press as handled here.
     */
    public boolean onBackPressed()
    {
        if (animationIsRun)
        {
            return false;
        }

        if (mExpandCategroyView != null)
        {
            onCategroyClick(mExpandCategroyView);
            return false;
        }

        return true;
    }

    /**
     * animationIsRun is set before any animation starts, so a second click during the run returns
     * at once.
     */
    private synchronized void onCategroyClick(View categroyView)
    {
        if (animationIsRun)
        {
            return;
        }

        animationIsRun = true;

        if (mExpandCategroyView != null)
        {
            closeExpand(mExpandCategroyView);
        } else
        {
            // Recorded before openExpand, because the width and scale logic compares views against
            // mExpandCategroyView.
            mExpandCategroyView = categroyView;
            openExpand(categroyView);
        }
    }

    private void closeExpand(View categroyView)
    {
        closeExpandStart(categroyView);
        boolean isDown = false;
        boolean isend = false;

        int size = mViewsParams.size();
        for (int i = 0; i < size; i++)
        {

            FreeRockFoldParams child = mViewsParams.get(i);

            View childView = child.categroyView;
            View categroyChildView = child.categroyChildView;

            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) childView.getLayoutParams();

            // A view at or above its start was packed at the top by openExpand; a view below its
            // start was slid off the bottom.
            isDown = mInitParams.get(childView).y >= params.y;
            int toy = 0;
            if (isDown)
            {
                // Moves the header from its packed spot i * 5 back to its start; start 300 at i =
                // 1 gives 295.
                toy = mInitParams.get(childView).y - i * FOLDE_ITEM_MARGIN;
            }else {
                toy = mInitParams.get(childView).y - params.y;
            }

            expandAnimation(childView, toy, View.VISIBLE, false,
                    isend || (i == size - 1 && categroyChildView == null));

            if (categroyChildView != null)
            {
                // Only the child-view animation of the last entry (or its header's, if it has no
                // child view) is started with isend. Its end callback alone runs the close hook
                // and clears the open state.
                if (i == size - 1)
                {
                    isend = true;
                }
                
                params = (AbsoluteLayout.LayoutParams) categroyChildView.getLayoutParams();

                isDown = mInitParams.get(categroyChildView).y >= params.y;
                if (isDown)
                {
                    // The child view sat just under its packed header, at header height plus i *
                    // 5.
                    toy = mInitParams.get(categroyChildView).y - childView.getMeasuredHeight() - i
                            * FOLDE_ITEM_MARGIN;
                }else {
                    toy = mInitParams.get(categroyChildView).y - params.y;
                }

                expandAnimation(categroyChildView, toy, View.VISIBLE, false, isend);

            }

        }

    }

    /**
     * Entries up to and including the chosen one are packed at the top. Once the chosen entry's
     * child view is scheduled, isDown flips and every later view slides down by the parent height,
     * off the bottom.
     */
    private void openExpand(View categroyView)
    {
        
        openExpandStart(categroyView);
        
        boolean isDown = false;
        boolean isend = false;

        int size = mViewsParams.size();
        for (int i = 0; i < size; i++)
        {

            FreeRockFoldParams child = mViewsParams.get(i);

            View childView = child.categroyView;
            View categroyChildView = child.categroyChildView;

            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) childView.getLayoutParams();

            int toy = 0;
            if (isDown)
            {
                toy = mParentHeigh;
            } else
            {
                // Lands the header at i * 5; a header at y 300 with i = 1 gets -295.
                toy = -params.y + i * FOLDE_ITEM_MARGIN;
            }

            expandAnimation(childView, toy, View.VISIBLE, true,
                    isend || (i == size - 1 && categroyChildView == null));

            if (categroyChildView != null)
            {
                if (i == size - 1)
                {
                    isend = true;
                }
                params = (AbsoluteLayout.LayoutParams) categroyChildView.getLayoutParams();

                if (isDown)
                {
                    toy = mParentHeigh;
                } else
                {
                    toy = -params.y + childView.getHeight() + i * FOLDE_ITEM_MARGIN;
                }

                expandAnimation(categroyChildView, toy, View.VISIBLE, true, isend);

                if (childView == categroyView)
                {
                    isDown = true;
                }
            }
        }
    }

    /**
     * A view animation only changes drawing, so on end the translation is committed into the
     * layout params. The opened header then gets full width at x 0 when expanding, and every other
     * case gets the recorded width and x.
     */
    private void expandAnimation(final View view, final int toy, final int visibility,
            final boolean isExpand, final boolean isend)
    {

        view.setVisibility(View.VISIBLE);

        Animation animation = getAnimation(view, mInitParams.get(view), isExpand,
                                toy, mParentWidth, mParentHeigh);

        animation.setDuration(500);

        animation.setAnimationListener(new Animation.AnimationListener()
        {

            // Makes the end work, including adding toy to the layout y, run only once even if the
            // callback repeats.
            boolean flag = false;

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
                if (!flag)
                {
                    flag = true;
                    view.clearAnimation();
                    view.setVisibility(visibility);
                    AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();

                    params.y += toy;
                    
                    InitViewParams initParams =  mInitParams.get(view);
                    if (isExpand && view == mExpandCategroyView){
                        params.width = mParentWidth;
                        params.x = 0;
                    }else {
                        params.width = initParams.width;
                        params.x = initParams.x;
                    }
                    
                    view.setLayoutParams(params);
                    if (isend){
                        if (isExpand){
                            openExpandEnd(mExpandCategroyView);
                        }else {
                            closeExpandEnd(mExpandCategroyView);
                            // Cleared after closeExpandEnd, so the hook still receives the header
                            // that was open.
                            mExpandCategroyView = null;
                        }
                        animationIsRun = false;
                    }
                }
            }
        });

        view.startAnimation(animation);
    }
    
    protected void closeExpandStart(View view) {}
    
    protected void closeExpandEnd(View view) {}
    
    protected void openExpandStart(View view) {}
    
    protected void openExpandEnd(View view) {}
    
    /**
     * Overridable default: a vertical translate by toy combined with a horizontal scale about the
     * view's centre, where only the open header scales. Opening scales it by parent width over
     * recorded width (1080 / 1040 ≈ 1.04), and closing uses the inverse (about 0.96) because it is
     * full width by then.
     */
    protected Animation getAnimation(View view, InitViewParams viewInitParams,
                            boolean isExpand,int toy, int parentWidth, int parentHeight) {

        // false keeps each child animation's own interpolator.
        AnimationSet animationSet = new AnimationSet(false);

        final TranslateAnimation trans = new TranslateAnimation(0, 0, 0, toy);
        trans.setFillEnabled(true);

        ScaleAnimation scaleAnimation = null;
        if (isExpand)
        {
            float tx = 1.0f;
            if (view == mExpandCategroyView)
            {
                tx = parentWidth / Float.valueOf(viewInitParams.width);
            }

            scaleAnimation = new ScaleAnimation(1f, tx, 1f, 1f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);

        } else
        {
            float tx = 1.0f;
            if (view == mExpandCategroyView)
            {
                tx = viewInitParams.width / Float.valueOf(mParentWidth);
            }

            scaleAnimation = new ScaleAnimation(1f, tx, 1f, 1f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
        }
        
        animationSet.addAnimation(trans);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(500);
        
        return animationSet;
    }

    public class InitViewParams
    {
        public int width;

        public int height;

        public int x;

        public int y;
    }

    /**
     * Top offset of the last header when packed, (n - 1) * 5: 15 for four entries, -5 for none.
     */
    public int getFoldMarginTop()
    {
        return  (mViewsParams.size() - 1) * FOLDE_ITEM_MARGIN;
    }
    
}
