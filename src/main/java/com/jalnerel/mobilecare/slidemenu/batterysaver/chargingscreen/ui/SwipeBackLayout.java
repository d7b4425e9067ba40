/*
 * Lets the user drag this layout's single child to the right and dismiss it. A ViewDragHelper
 * captures the child, keeps it between 0 and the layout width, and animates it on release. Touch
 * events reach the helper through onInterceptTouchEvent and onTouchEvent, and computeScroll drives
 * the settle animation frame by frame. A SwipeBackListener hears each movement, each release and
 * the moment the child reaches the right edge. The drag callbacks use contentView, which is set
 * only in onFinishInflate.
 */
package com.jalnerel.mobilecare.slidemenu.batterysaver.chargingscreen.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    public void setSwipeBackListener(SwipeBackListener swipeBackListener) {
        this.swipeBackListener = swipeBackListener;
    }

    private SwipeBackListener swipeBackListener;
    private ViewDragHelper dragHelper;
    private View contentView;

    public SwipeBackLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDragHelper();
    }

    private void initDragHelper() {
        // A sensitivity of 1.0f keeps the helper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the single inflated child can be grabbed.
                return contentView.equals(child);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (contentView.equals(changedView)) {
                    if (swipeBackListener != null) {
                        swipeBackListener.onSwipeMoved();
                    }
                    // The clamp caps left at the width, so this fires once the child is fully off
                    // to the right, e.g. left 1080 in a 1080-wide layout.
                    if (contentView.getLeft() == getWidth()) {
                        if (swipeBackListener != null) {
                            swipeBackListener.onSwipeClosed();
                        }
                    }
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (swipeBackListener != null) {
                    swipeBackListener.onSwipeReleased();
                }
                if (contentView.equals(releasedChild)) {
                    // Past a third of the width the view slides fully out, otherwise it snaps back
                    if (contentView.getLeft() >= getWidth() / 3) {
                        dragHelper.settleCapturedViewAt(getWidth(), getTop());
                    } else {
                        dragHelper.settleCapturedViewAt(0, getTop());
                    }
                    // Starts the redraw cycle in which computeScroll keeps the settle animation
                    // running.
                    invalidate();
                }
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                if (contentView.equals(child)) {
                    // Stops the child moving left of its origin or past the right edge: with width
                    // 1080, left -20 becomes 0 and left 1200 becomes 1080.
                    return Math.min(Math.max(left, 0), getWidth());
                }
                return super.clampViewPositionHorizontal(child, left, dx);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Checked after inflation, because the drag logic assumes exactly one child.
        if (getChildCount() != 1) {
            throw new IllegalStateException("SwipeBackLayout must have only one child.");
        }
        contentView = getChildAt(0);
        if (contentView.getBackground() == null) {
            // An opaque light gray fill is applied only when the child has no background of its
            // own.
            contentView.setBackgroundColor(0xffeeeeee);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides when a gesture becomes a drag, so taps still reach the child until
        // then.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Every touch event on this layout counts as movement. Returning true keeps the rest of
        // the gesture coming here.
        if (swipeBackListener != null) {
            swipeBackListener.onSwipeMoved();
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Moves the settling view one step and asks for another frame until the helper reports it
        // is done.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    public interface SwipeBackListener {

        void onSwipeClosed();

        void onSwipeMoved();

        void onSwipeReleased();
    }


    public static class ActivitySwipeListener implements SwipeBackListener {

        private LockScreenChargingActivity activity;

        public ActivitySwipeListener(@NonNull LockScreenChargingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSwipeClosed() {
            activity.finish();
            // Passing zero animations removes the exit transition, so the screen disappears as
            // soon as the swipe finishes.
            activity.overridePendingTransition(0, 0);
        }

        @Override
        public void onSwipeMoved() {
            activity.stopRipple();
        }

        @Override
        public void onSwipeReleased() {
            activity.startRipple();
        }
    }

}
