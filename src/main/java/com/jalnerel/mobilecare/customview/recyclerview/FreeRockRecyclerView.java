package com.jalnerel.mobilecare.customview.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Header-aware RecyclerView that owns a vertical LinearLayoutManager and routes header events from
 * a HeaderAdapter to a shared helper.
 */
public class FreeRockRecyclerView extends RecyclerView {

    int scrollOffset = 0;
    int pendingOffset = 0;

    int headerHeight;
    View headerView;
    int headerGravity = Gravity.BOTTOM;

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_DONE = 2;
    private HeaderListener headerHelper;

    OnItemClickListener scrollCallback;


    public FreeRockRecyclerView(Context context) {
        this(context, null);
    }

    public FreeRockRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FreeRockRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // In the layout preview, no layout manager, animator or header helper is created, so
        // headerHelper stays null there.
        if (isInEditMode()) {
            return;
        }
        setHasFixedSize(true);
        setLayoutManager(new LinearLayoutManager(getContext()));
        setItemAnimator(new DefaultItemAnimator());
        headerHelper = new StickyHeaderHelper(this);
    }

    public void setScrollCallback(OnItemClickListener scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public final OnItemClickListener getScrollCallback() {
        return scrollCallback;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Only a HeaderAdapter is given the header listener; any other adapter is set without one.
        if (adapter instanceof HeaderAdapter) {
            ((HeaderAdapter) adapter).setHeaderListener(headerHelper);
        }
    }

    /**
     * Returns null unless the current adapter is a HeaderAdapter.
     */
    public Object getItem(int position) {
        Object object = null;
        Adapter adapter = getAdapter();
        if (adapter instanceof HeaderAdapter) {
            object = ((HeaderAdapter) adapter).getItem(position);
        }
        return object;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        try{
            // The header must already carry FrameLayout.LayoutParams; any other params type is
            // rethrown as a RuntimeException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)headerView.getLayoutParams();
            headerGravity = layoutParams.gravity;
            // FrameLayout uses -1 for unset gravity, which is treated here as TOP.
            if(headerGravity==-1){
                headerGravity = Gravity.TOP;
            }
        }catch(ClassCastException e){
            throw new RuntimeException("The return view need to be put in a FrameLayout");
        }
        // The header is measured before it is attached, so headerHeight is known at once.
        measureHeader(headerView);
        headerHeight = headerView.getMeasuredHeight();
        // This replaces any scroll listener set earlier through setOnScrollListener.
        setOnScrollListener(new HeaderScrollListener(this));
    }

    private void measureHeader(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if(layoutParams == null)
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A parent spec of 0 is UNSPECIFIED, so only a fixed layout width is measured exactly.
        int widthSpec = getChildMeasureSpec(0, 0, layoutParams.width);
        // A positive height is forced exactly, e.g. 48 gives EXACTLY 48; otherwise the header
        // reports its natural height.
        int heightSpec = layoutParams.height > 0? MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        view.measure(widthSpec, heightSpec);
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            super.setOverScrollMode(overScrollMode);
        }
    }

    @Override
    public void draw(Canvas c) {
        // Any Throwable during drawing is logged and swallowed, so a frame may be left partly
        // drawn.
        try {
            super.draw(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
