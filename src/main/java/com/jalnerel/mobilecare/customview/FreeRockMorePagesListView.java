/*
 * Draws a pinned section header over a ListView. onMeasure measures the header, and onLayout
 * places it at the top and calls onFirstVisibleItemChanged. That method asks the adapter for the
 * section state at a position, binds the header with an alpha, and moves it up when the next
 * section pushes it. dispatchDraw paints the header after the rows. The header is never added as a
 * child here. setAdapter makes the adapter both the scroll listener and the PagingCallback owner,
 * so it drives addFooter and removeFooter. footerAdded stops the footer from being added twice.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws a header view by hand over its rows and adds or removes a footer through
 * PagingCallback. Only SectionedListAdapter is accepted.
 */
public class FreeRockMorePagesListView extends ListView implements PagingCallback {

    public static final String TAG = FreeRockMorePagesListView.class.getSimpleName();

    /**
     * Set through setFooterView, but only attached to the list through addFooter.
     */
    View footerView;

    private int headerHeight;
    private int headerWidth;

    private View headerView;
    private boolean headerVisible;
    private SectionedListAdapter pagesAdapter;

    /**
     * True while footerView is attached to the list.
     */
    boolean footerAdded = false;

    public FreeRockMorePagesListView(Context context) {
        super(context);
    }

    public FreeRockMorePagesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreeRockMorePagesListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        if (headerView != null) {
            // Fading edges are turned off so rows don't fade out under the header.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is measured with the list's own specs.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            // Re-run after every layout so the header matches the current first row.
            onFirstVisibleItemChanged(getFirstVisiblePosition());
        }
    }

    public void onFirstVisibleItemChanged(int position) {
        if (headerView == null) {
            return;
        }

        // Needs pagesAdapter set whenever a header exists. Any state other than 0, 1 or 2 leaves
        // headerVisible unchanged.
        int state = pagesAdapter.getSectionItemType(position);

        switch (state) {
            case 0: // header hidden
                headerVisible = false;
                break;

            case 1: // header pinned at the top
                pagesAdapter.bindItemView(headerView, position, 255);
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;

            case 2: // header pushed up by the first visible item
                View first = getChildAt(0);
                // With no child on screen, nothing changes.
                if (first != null) {
                    int bottom = first.getBottom();
                    int headerTop = 0;
                    int height = headerView.getHeight();
                    // Example: first row bottom 30, header height 50, so headerTop = -20. alpha =
                    // 255*30/50 = 153, and the header is laid out from -20 to 30. With bottom >=
                    // 50, headerTop stays 0 and alpha 255.
                    if (bottom < height) {
                        headerTop = bottom - height;
                    }
                    int alpha = 255;
                    if (headerTop < 0) {
                        alpha = 255 * (height + headerTop) / height;
                    }
                    pagesAdapter.bindItemView(headerView, position, alpha);
                    if (headerView.getTop() != headerTop) {
                        headerView.layout(0, headerTop, headerWidth, headerHeight + headerTop);
                    }
                    headerVisible = true;
                }
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Runtime exceptions while drawing are swallowed.
        try {
            super.dispatchDraw(canvas);
            if (headerVisible) {
                // The header is drawn last, so it sits on top of the rows.
                drawChild(canvas, headerView, getDrawingTime());
            }
        } catch (RuntimeException e) {
        }
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public View getFooterView() {
        return footerView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // null also fails the instanceof check, so setAdapter(null) throws as well.
        if (adapter instanceof SectionedListAdapter == false) {
            throw new IllegalArgumentException(FreeRockMorePagesListView.class.getSimpleName()
                    + " must use adapter of type " + SectionedListAdapter.class.getSimpleName());

        } else {
            // The old adapter's callback and scroll listener are detached before switching.
            if (pagesAdapter != null) {
                pagesAdapter.setPagingCallback(null);
                setOnScrollListener(null);
            }
            pagesAdapter = (SectionedListAdapter) adapter;
            ((SectionedListAdapter) adapter).setPagingCallback(this);
            setOnScrollListener((SectionedListAdapter) adapter);
            // ListView only wraps the adapter for header and footer support when a footer exists
            // at setAdapter time. The temporary footer forces that wrapping so that addFooter can
            // add a footer later.
            View dummy = new View(getContext());
            super.addFooterView(dummy);
            super.setAdapter(adapter);
            super.removeFooterView(dummy);
        }
    }

    @Override
    public SectionedListAdapter getAdapter() {
        // Returns the adapter as given, not the wrapper ListView keeps internally.
        return pagesAdapter;
    }

    @Override
    public void removeFooter() {
        if (footerView != null) {
            // removeFooterView is called whenever footerView is set, even if it is not attached.
            // The flag is cleared either way.
            removeFooterView(footerView);
        }
        footerAdded = false;
    }

    @Override
    public void addFooter() {
        // Repeated calls while the footer is attached do nothing.
        if (!footerAdded && footerView != null) {
            addFooterView(footerView);
            footerAdded = true;
        }
    }

    public boolean isFooterAdded() {
        return footerAdded;
    }

}
