package com.jalnerel.mobilecare.customview.lollipop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.DisplayUtil;

/**
 * Image view that slides down out of sight when hidden and back when shown, driven by scroll
 * handlers attached to a list, recycler or scroll view.
 */
public class ReboundImageView extends ImageView {

    private static final int ANIMATION_DURATION = 200;
    
    private boolean showStartAnimation;
    
    private final Interpolator interpolator;
    int actionDownImageRes;
    int actionCancelImageRes;
    Spring spring;

    private final BaseSpringSystem springSystem = SpringSystem.create();
    private final ReboundSpringListener springListener = new ReboundSpringListener(this);
    private int scrollOffset;
    private boolean isShown;
    
    public ReboundImageView(Context context) {
        super(context);

        // Must be set before init(), which reads it to decide on the start animation.
        this.showStartAnimation = true;
        this.interpolator = new AccelerateDecelerateInterpolator();
        
        init();
    }

    public ReboundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.showStartAnimation = true;
        this.interpolator = new AccelerateDecelerateInterpolator();
        
        init();
    }

    public ReboundImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        this.showStartAnimation = true;
        this.interpolator = new AccelerateDecelerateInterpolator();
        
        init();
    }
    
    private void init() {
        isShown = true;

        spring = springSystem.createSpring();
        registerSpringListener();
        setOnTouchListener(new ReboundTouchListener(this));
        // Pixel offset handed to every scroll handler attached later as its scroll threshold.
        scrollOffset = getResources().getDimensionPixelOffset(R.dimen.rebound_scroll_threshold);

        // The start animation is launched during construction, so setShowStartAnimtion() called
        // afterwards does not cancel it.
        if (shouldShowStartAnimation()) {
            startAnimation(createStartAnimation());
        }
    }
    
    private boolean shouldShowStartAnimation() {
        return showStartAnimation;
    }
    
    public void setShowStartAnimtion(boolean showStartAnimtion) {
        this.showStartAnimation = showStartAnimtion;
    }

    @SuppressLint("NewApi")
    public Animation createStartAnimation() {
        // slides in from the bottom edge of the screen
        TranslateAnimation startAnimation = new TranslateAnimation(0, 0, DisplayUtil.getScreenSize().y, 0);
        startAnimation.setDuration(800);
        
        return startAnimation;
    }
    
    public void registerSpringListener() {
        spring.addListener(springListener);
    }

    public void unregisterSpringListener() {
        spring.removeListener(springListener);
    }

    public void setActionDownImageRes(int resource) {
        actionDownImageRes = resource;
    }

    public void setActionCancelImageRes(int resource) {
        actionCancelImageRes = resource;
    }

    public void show() {
        showAnimated(true);
    }

    public void hide() {
        hideAnimated(true);
    }

    public void showAnimated(boolean animate) {
        animateTo(true, animate, false);
    }

    public void hideAnimated(boolean animate) {
        animateTo(false, animate, false);
    }

    void animateTo(final boolean isShow, final boolean animate, final boolean force) {
        // Repeated calls with the current state do nothing unless forced. isShown changes before
        // any deferral, so a second call made while waiting for layout does not add another
        // listener.
        if (isShown != isShow || force) {
            isShown = isShow;
            final int height = getHeight();
            // A height of 0 means the view has not been laid out yet, so the move waits for the
            // next pre-draw pass. With a dead observer it goes on with height 0 and moves only by
            // the bottom margin.
            if (height == 0 && !force) {
                final ViewTreeObserver vto = getViewTreeObserver();
                if (vto.isAlive()) {
                    ViewTreeObserver.OnPreDrawListener preDrawListener = new AnimateOnPreDrawListener(this, isShow, animate);
                    vto.addOnPreDrawListener(preDrawListener);
                    return;
                }
            }

            // Hidden offset clears the view plus its bottom margin, e.g. height 56 and margin 16
            // give translationY 72.
            int translationY = isShow ? 0 : height + getMarginBottom();
            if (animate) {
                animate().setInterpolator(interpolator).setDuration(ANIMATION_DURATION).translationY(translationY);
            } else {
                setTranslationY(translationY);
            }

            // Before Honeycomb, clickability follows the state so a hidden view takes no taps.
            if (!supportsAnimation()) {
                setClickable(isShow);
            }
        }
    }

    private boolean supportsAnimation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Attach to a grid view, no additional listener required
     * @param gridView to be used to attach
     */
    public void attachToGridView(@NonNull GridView gridView) {
        attachToGridView(gridView, null);
    }

    /**
     * Attach to a grid view with a scroll callback
     * @param gridView to be used to attach
     * @param scrollListener a callback interface that could be invoked from each scroll event
     */
    public void attachToGridView(@NonNull GridView gridView, ReboundListener scrollListener) {
        attachToAbsListView(gridView, scrollListener, null);
    }

    /**
     * Attach to an abslist view with external bulk {@link android.widget.AbsListView.OnScrollListener}
     * @param absListView to be used to attach
     * @param scrollCallback a callback interface that could be invoked from each scroll event
     * @param scrollListener an external class which implements all the scroll callback logics, can be null
     */
    public void attachToAbsListView(@NonNull AbsListView absListView, ReboundListener scrollCallback, AbsListView.OnScrollListener scrollListener) {
        // A new handler is created per call and set as the list's only scroll listener, replacing
        // any earlier one.
        AbsListScrollHandler scrollHandler = new AbsListScrollHandler(this);
        scrollHandler.setScrollCallback(scrollCallback);
        scrollHandler.setListener(scrollListener);
        scrollHandler.setListView(absListView);
        scrollHandler.setScrollThreshold(scrollOffset);
        absListView.setOnScrollListener(scrollHandler);
    }

    /**
     * Attach to an abslist view, no additional listener required
     * @param absListView to be used to attach
     */
    public void attachToAbsListView(@NonNull AbsListView absListView) {
        // Default drag callback and scroll listener, both bound to this view.
        attachToAbsListView(absListView, null, null);
    }

    /**
     * Attach to an recycler view, no additional listener required
     * @param recyclerView to be used to attach
     */
    public void attachToRecyclerView(@NonNull RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView, null, null);
    }

    /**
     * Attach to an recycler view with external bulk {@link android.support.v7.widget.RecyclerView.OnScrollListener}
     * @param recyclerView to be used to attach
     * @param scrollCallback a callback interface that could be invoked from each scroll event
     * @param scrollListener an external class which implements all the scroll callback logics
     */
    public void attachToRecyclerView(@NonNull RecyclerView recyclerView, ReboundListener scrollCallback, RecyclerView.OnScrollListener scrollListener) {
        ReboundScrollListener scrollHandler = new ReboundScrollListener(this);
        scrollHandler.setReboundListener(scrollCallback);
        scrollHandler.setScrollListener(scrollListener);
        scrollHandler.setThreshold(scrollOffset);
        // Replaces any scroll listener already set through setOnScrollListener on this
        // RecyclerView.
        recyclerView.setOnScrollListener(scrollHandler);
    }

    /**
     * Attach to an custom {@link ObservableScrollView}, no additional listener required
     * @param scrollView to be used to attach
     */
    public void attachToScrollView(@NonNull com.jalnerel.mobilecare.customview.lollipop.ObservableScrollView scrollView) {
        attachToScrollView(scrollView, null, null);
    }

    /**
     * Attach to an custom {@link ObservableScrollView} with external bulk callback
     * @param scrollView to be used to attach
     * @param scrollCallback a callback interface that could be invoked from each scroll event
     * @param scrollListener an external class which implements all the scroll callback logics
     */
    public void attachToScrollView(@NonNull com.jalnerel.mobilecare.customview.lollipop.ObservableScrollView scrollView, ReboundListener scrollCallback, ScrollListener scrollListener) {
        ScrollViewHandler scrollHandler = new ScrollViewHandler(this);
        scrollHandler.setScrollCallback(scrollCallback);
        scrollHandler.setScrollListener(scrollListener);
        scrollHandler.setScrollThreshold(scrollOffset);
        // Each attach replaces the scroll view's listener with a new handler bound to this view.
        scrollView.setScrollListener(scrollHandler);
    }

    /**
     * Returns 0 when the layout params are null or carry no margins.
     */
    private int getMarginBottom() {
        int marginBottom = 0;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        return marginBottom;
    }

}
