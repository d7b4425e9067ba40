/*
 * Sets itself up in code with a vertical LinearLayoutManager, a DefaultItemAnimator and fixed
 * size. It passes row clicks from a BaseItemAdapter on to its own OnItemClickListener. It can also
 * slide a returning view out of sight and back as the list scrolls. setReturningView reads that
 * view's gravity, measures its height and installs a scroll listener. The listener sums scroll
 * distance through a three-state machine whose only output is the view's translationY.
 */
package com.jalnerel.mobilecare.framework.customview.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class FreeRockRecyclerView extends RecyclerView {
    
    /**
     * In IDLE the view is offset by the raw scroll sum. PULLED means it has moved past its own
     * height, and the farthest offset is tracked. RETURNING places it relative to that farthest
     * point.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLED = 1; // from STATE_IDLE
    private static final int STATE_RETURNING = 2; // from STATE_PULLED
    
    private View returningView;
    private int returnViewHeight;
    private int returnState = STATE_IDLE;
    private int savedScrollOffset = 0;
    private int returnGravity = Gravity.BOTTOM;
    
    private OnItemClickListener onItemClickListener;
    private BaseItemAdapter.AdapterItemClickListener adapterClickListener;

    public FreeRockRecyclerView(Context context) {
        this(context, null);
    }

    public FreeRockRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeRockRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }
    
    private void initRecyclerView() {
        // In the layout editor preview nothing is set up, so adapterClickListener stays null.
        if (isInEditMode()) {
            return;
        }
        
        setHasFixedSize(true);
        setLayoutManager(new LinearLayoutManager(getContext()));
        setItemAnimator(new DefaultItemAnimator());
        // Created once and handed to each BaseItemAdapter by setAdapter. It reads
        // onItemClickListener at click time, so that listener can be set before or after the
        // adapter.
        adapterClickListener = new BaseItemAdapter.AdapterItemClickListener() {
            
            @Override
            public void onItemClick(View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(FreeRockRecyclerView.this, view, position, id);
                }
            }
            
        };
    }
    
    @Override
    public void setOverScrollMode(int overScrollMode) {
        super.setOverScrollMode(overScrollMode);
    }
    
    @Override
    public void draw(Canvas canvas) {
        try {
            // Anything thrown while drawing, errors included, is printed and not rethrown, so the
            // rest of that frame goes undrawn.
            super.draw(canvas);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        
        // Only BaseItemAdapter subclasses get the bridge; with other adapters onItemClickListener
        // is never called.
        if (adapter instanceof BaseItemAdapter) {
            ((BaseItemAdapter<?, ?>) adapter).setItemClickListener(adapterClickListener);
        }
    }
    
    public Object getItemAt(int position) {
        RecyclerView.Adapter adapter = getAdapter();

        if (adapter instanceof BaseItemAdapter) {
            return ((BaseItemAdapter<?, ?>) adapter).getItem(position);
        }
        return null;
    }
    
    public final OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    
    public void setReturningView(View returningView) {
        this.returningView = returningView;
        try {
            // The view must already have FrameLayout.LayoutParams: other params become a
            // RuntimeException, and null params throw NullPointerException here. Gravity is later
            // compared exactly, so only plain BOTTOM or TOP animate. The unspecified value -1 is
            // treated as TOP.
            returnGravity = ((FrameLayout.LayoutParams)returningView.getLayoutParams()).gravity;
            if (returnGravity == -1) {
                returnGravity = Gravity.TOP;
            }
        } catch (ClassCastException e) {
            throw new RuntimeException("The return view need to be put in a FrameLayout");
        }
        
        measureReturnView(this.returningView);
        returnViewHeight = this.returningView.getMeasuredHeight();
        
        // setOnScrollListener holds a single listener, so this replaces any earlier one. The new
        // listener's sum starts at 0, while returnState and savedScrollOffset carry over.
        setOnScrollListener(new ReturnViewScrollListener());
    }
    
    /**
     * Measures the returning view so that its height is known; missing
     * LayoutParams are treated as match_parent width and wrap_content height.
     * 
     * @param view the returning view to be measured
     */
    private void measureReturnView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // lp should not be null after setting
        int childWidthSpec = getChildMeasureSpec(0, 0, lp.width);
        int childHeightSpec;
        // A positive fixed height is measured exactly; wrap_content, match_parent and 0 are
        // measured unspecified, so the view takes its content height.
        if (lp.height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }
    
    private class ReturnViewScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Signed running sum of dy: it grows while scrolling away from a BOTTOM view and falls for
         * a TOP view. For any other gravity it stays 0.
         */
        private int accumulatedDy;
        
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (returnGravity == Gravity.BOTTOM) {
                accumulatedDy += dy;
            } else if (returnGravity == Gravity.TOP){
                accumulatedDy -= dy;
            }
            if (returningView == null) {
                return;
            }
            
            int scrollOffset = accumulatedDy;
            switch (returnState) {
                case STATE_IDLE: {
                    if (returnGravity == Gravity.BOTTOM) {
                        // Example with height 100 and BOTTOM: offsets up to 100 move the view down
                        // one pixel per pixel scrolled. Past 100 it is fully out and the state
                        // becomes PULLED.
                        if (scrollOffset > returnViewHeight) {
                            returnState = STATE_PULLED;
                            savedScrollOffset = scrollOffset;
                        }
                    } else if (returnGravity == Gravity.TOP){
                        if (scrollOffset < -returnViewHeight) {
                            // return view is shown out of screen
                            returnState = STATE_PULLED;
                            savedScrollOffset = scrollOffset;
                        }
                    }
                    break;
                }
                case STATE_PULLED: {
                    if (returnGravity == Gravity.BOTTOM) {
                        // do not get back yet
                        if (scrollOffset >= savedScrollOffset) {
                            // this is the farthest scrolling distance
                            savedScrollOffset = scrollOffset;
                        } else {
                            // The first reverse scroll switches to RETURNING. This event still
                            // applies the raw offset, so the view stays hidden until the next one.
                            returnState = STATE_RETURNING;
                        }
                    } else if (returnGravity == Gravity.TOP){
                        // do not get back yet
                        if (scrollOffset <= savedScrollOffset) {
                            // this is the farthest scrolling distance
                            savedScrollOffset = scrollOffset;
                        } else {
                            returnState = STATE_RETURNING;
                        }
                    }
                    break;
                }
                case STATE_RETURNING: {
                    if (returnGravity == Gravity.BOTTOM) {
                        // offset relative to the farthest pulled position, shifted by the view height
                        int currentReturningOffset = scrollOffset - savedScrollOffset + returnViewHeight;
                        // Example with height 100 and farthest offset 500: at 480 the value is 80,
                        // so 20 pixels show, and at 400 it is 0. At 380 it would be -20, so it is
                        // held at 0 and the saved point moves to 480. A forward scroll then starts
                        // hiding the view at once.
                        if (currentReturningOffset < 0) {
                            currentReturningOffset = 0;
                            savedScrollOffset = scrollOffset + returnViewHeight;
                        }
                        if (scrollOffset == 0) {
                            currentReturningOffset = 0;
                            returnState = STATE_IDLE;
                        }
                        // Scrolling forward by more than the height hides the view again, and
                        // PULLED resumes with this offset as the new farthest point.
                        if (currentReturningOffset > returnViewHeight) {
                            // return view is hidden again
                            returnState = STATE_PULLED;
                            savedScrollOffset = scrollOffset;
                        }
                        scrollOffset = currentReturningOffset;
                    } else if (returnGravity == Gravity.TOP){
                        // offset relative to the farthest pulled position, shifted by the view height
                        int currentReturningOffset = Math.abs(savedScrollOffset) + scrollOffset
                                - returnViewHeight;
                        // Mirrors the BOTTOM case with negative offsets. With height 100, saved
                        // -500 and offset -480, the value is 500-480-100=-80. A positive result is
                        // held at 0 and the saved point moves to offset minus height.
                        if (currentReturningOffset > 0) {
                            currentReturningOffset = 0;
                            savedScrollOffset = scrollOffset - returnViewHeight;
                        }
                        if (scrollOffset == 0) {
                            currentReturningOffset = 0;
                            returnState = STATE_IDLE;
                        }
                        if (currentReturningOffset < -returnViewHeight) {
                            // return view is hidden again
                            returnState = STATE_PULLED;
                            savedScrollOffset = scrollOffset;
                        }
                        scrollOffset = currentReturningOffset;
                    } else {
                        scrollOffset = 0;
                    }
                    break;
                }
            }
            // Applied on every scroll event; positive values move the view down, negative values
            // up.
            returningView.setTranslationY(scrollOffset);
        }
    }
    
    public static interface OnItemClickListener {
        /**
         * Receives this view, the clicked row, its adapter position (which can be -1), and the
         * adapter's id, which by default is the position.
         */
        public void onItemClick(FreeRockRecyclerView parent, View target, int position, long id);
    }
}
