/*
 * Expandable list that draws one extra header view over its top rows. The header is bound to the
 * group of the first visible row and pushed upward as the next group's row reaches it. It comes
 * from a HeaderCallback and is not a child: onMeasure sizes it, onLayout places it, dispatchDraw
 * paints it after the rows, and each scroll with rows moves and rebinds it through refreshHeader.
 * Touches in its vertical band are handled here, as a click on a clickable child or a toggle of
 * the group under the touch. The adapter must be a BaseExpandableAdapter, which the expand and
 * collapse helpers prime before changing a group.
 */
package com.jalnerel.mobilecare.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.jalnerel.mobilecare.util.LogUtil;

/**
 * One group header can be pinned to the top of the list.
 */
public class FreeRockPinnedHeaderExpandableListView extends ExpandableListView implements
        AbsListView.OnScrollListener {
    private static final String TAG = "FreeRockPinnedHeaderExpandableListView";
    private static final boolean DEBUG = false;
    /**
     * Handed out by getAnimationDuration to code in the same package.
     */
    private static final int ANIMATION_DURATION = 300;

    private View headerView;
    private int headerWidth;
    private int headerHeight;

    /**
     * Set when a down lands in the header band and cleared on the up there, so a toggle needs a
     * gesture that began on the header.
     */
    private boolean touchingHeader = false;

    /**
     * Listener set by callers. The list itself is always the one registered with the superclass,
     * and it forwards each callback.
     */
    private AbsListView.OnScrollListener scrollListener;
    private BaseExpandableAdapter adapter;
    /**
     * Child hit on the down, compared with the one hit on the up to decide whether it was a click.
     */
    private View touchedHeaderView;

    /**
     * When true, an up in the header that is not a child click expands or collapses the group
     * under it.
     */
    protected boolean expandOnHeaderClick = true;

    private HeaderCallback headerCallback;

    public FreeRockPinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FreeRockPinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public FreeRockPinnedHeaderExpandableListView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setFadingEdgeLength(0);
        setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // initView passes this, which leaves no outside listener. Any other listener is kept for
        // forwarding, while the superclass always gets this, so header updates keep running.
        if (l != this) {
            scrollListener = l;
        } else {
            scrollListener = null;
        }
        super.setOnScrollListener(this);
    }

    public void setHeaderGroupClickListener(ExpandableListView.OnGroupClickListener l,
            boolean expandOnHeaderClick) {
        this.expandOnHeaderClick = expandOnHeaderClick;
        super.setOnGroupClickListener(l);
    }

    public void setHeaderCallback(HeaderCallback callback) {
        this.headerCallback = callback;
        // A null callback drops the header and zeroes its size, so measure, layout, draw and touch
        // handling all skip it.
        if (callback == null) {
            headerView = null;
            headerHeight = 0;
            headerWidth = 0;
        } else {
            headerView = callback.createHeader();
            // The new header is bound at once to the group of the first visible row.
            long pos = getExpandableListPosition(getFirstVisiblePosition());
            int groupPosition = getPackedPositionGroup(pos);
            callback.bindHeader(headerView, groupPosition);
            requestLayout();
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // Keeps the current top, which refreshHeader may have made negative while the header
            // is being pushed.
            int top = headerView.getTop();
            headerView.layout(0, top, headerWidth, top + headerHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Starts true: every event inside the header band is consumed, so rows beneath it never
        // get it.
        boolean eventConsumed = true;

        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        final int itemPosition = pointToPosition(x, y);

        // Only y is tested, so the band spans the full width of the list.
        if (headerView != null && y >= headerView.getTop() && y <= headerView.getBottom()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchedHeaderView = findTouchedView(headerView, x, y);
                touchingHeader = true;
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // A click needs the up to hit the same view as the down, and that view must be
                // clickable. After the click, only the header's area is redrawn.
                if (findTouchedView(headerView, x, y) == touchedHeaderView
                        && touchedHeaderView.isClickable()) {
                    touchedHeaderView.performClick();
                    final Rect drawingRect = new Rect(0, 0, headerWidth, headerHeight);
                    invalidate(drawingRect);
                } else if (expandOnHeaderClick) {
                    long packedPosition = getExpandableListPosition(itemPosition);
                    int itemPositionGroup = getPackedPositionGroup(packedPosition);
                    // A group of -1 means no group was found for the row under the touch.
                    // touchingHeader rules out an up whose down began outside the band.
                    if (itemPositionGroup != -1 && touchingHeader) {
                        if (isGroupExpanded(itemPositionGroup)) {
                            collapseGroup(itemPositionGroup);
                        } else {
                            expandGroup(itemPositionGroup);
                        }
                    }
                }
                // else do nothing ,just reset the touch state
                touchingHeader = false;
            }
        } else {
            eventConsumed = false;
            try {
                eventConsumed = super.dispatchTouchEvent(ev);
            } catch (Exception exception) {
                // the event is treated as not consumed
            }
        }
        return eventConsumed;
    }

    /**
     * Searches one level of a view group, from the last child to the first, for the first
     * clickable child containing the point. Custom drawing order is used when it is enabled. If no
     * child matches, or the view is not a group, the view passed in is returned.
     */
    private View findTouchedView(View touchedView, int x, int y) {
        if (touchedView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) touchedView;
            int childCount = viewGroup.getChildCount();
            boolean drawingOrderSet = isChildrenDrawingOrderEnabled();
            View realTouchedChild = null;
            for (int index = childCount - 1; index >= 0; index--) {
                int childIndex = drawingOrderSet ? getChildDrawingOrder(childCount, index) : index;
                View child = viewGroup.getChildAt(childIndex);
                if (isPointInView(child, x, y)) {
                    realTouchedChild = child;
                    break;
                }
            }
            if (realTouchedChild != null) {
                touchedView = realTouchedChild;
            }
        }
        return touchedView;
    }

    private boolean isPointInView(View child, int x, int y) {
        return child.isClickable() && y >= child.getTop() && y <= child.getBottom()
                && x >= child.getLeft() && x <= child.getRight();
    }

    /**
     * Moves and rebinds the header, then invalidates only its rectangle instead of the whole list.
     */
    public void updateHeader() {
        refreshHeader();
        final Rect drawingRect = new Rect(0, 0, headerWidth, headerHeight);
        invalidate(drawingRect);
    }

    public View getHeaderView() {
        return headerView;
    }

    protected void refreshHeader() {
        if (headerView != null) {
            int firstVisiblePosition = getFirstVisiblePosition();
            long pos = getExpandableListPosition(firstVisiblePosition);
            int groupPosition = getPackedPositionGroup(pos);
            int nextPackedGroupPosition = getPackedPositionGroup(getExpandableListPosition(firstVisiblePosition + 1));
            // When the next flat row belongs to the next group, it is that group's row, so the
            // header may need pushing.
            final boolean shouldPush = nextPackedGroupPosition == groupPosition + 1;
            if (shouldPush) {
                final View viewForNextGroup = getChildAt(1);
                if (viewForNextGroup == null) {
                    LogUtil.debugWithTag(TAG, "Warning : refreshHeader getChildAt(1)=null");
                    // With no second child, the header keeps its place and is not rebound.
                    return;
                } else {
                    final int topOfNextGroup = viewForNextGroup.getTop();
                    // E.g. header height 60 and next row top 40: itemTop is 20, so the header
                    // spans -20 to 40 and its bottom meets the next row. Once that row's top is
                    // below 60, the header sits at 0.
                    if (topOfNextGroup <= headerHeight) {
                        final int itemTop = (headerHeight - topOfNextGroup);
                        headerView.layout(0, -itemTop, headerWidth, (headerHeight - itemTop));
                    } else {
                        headerView.layout(0, 0, headerWidth, headerHeight);
                    }
                }

            } else {
                headerView.layout(0, 0, headerWidth, headerHeight);
            }
            if (headerCallback != null) {
                // Rebinding runs on every refresh, even when the group has not changed.
                headerCallback.bindHeader(headerView, groupPosition);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // An empty list skips the refresh but still forwards the scroll.
        if (totalItemCount > 0) {
            refreshHeader();
        }

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Only BaseExpandableAdapter is accepted, but super.setAdapter has already run
        // before the throw. A null adapter ends in a NullPointerException from toString.
        if (adapter instanceof BaseExpandableAdapter) {
            this.adapter = (BaseExpandableAdapter) adapter;
            this.adapter.attachListView(this);
        } else {
            throw new ClassCastException(adapter.toString()
                    + " must implement BaseExpandableAdapter");
        }
    }

    @SuppressLint("NewApi")
    public boolean expandGroupWithHeader(final int groupPosition) {
        // getFlatListPosition gives -1 when the group has no place in the flat list. Otherwise the
        // position is turned into an index among the visible children.
        int groupFirstChildPos = getFlatListPosition(getPackedPositionForGroup(groupPosition));
        if (groupFirstChildPos != -1) {
            groupFirstChildPos -= getFirstVisiblePosition();
            if (groupFirstChildPos < getChildCount()) {
                final View groupTitleView = getChildAt(groupFirstChildPos);
                // The animation starts at child 0 only when the group row is on screen and its
                // bottom is above the list's bottom. Otherwise a plain expand runs.
                if (groupTitleView != null && groupTitleView.getBottom() < getBottom()) {
                    adapter.prepareGroupExpand(groupPosition, 0);
                    return expandGroup(groupPosition);
                }
            }
        }
        // A group that is off screen, or whose row reaches the list's bottom, is expanded after
        // notifyGroupExpand instead. Both paths return expandGroup's result.
        adapter.notifyGroupExpand(groupPosition);
        return expandGroup(groupPosition);
    }

    public boolean collapseGroupWithHeader(int groupPosition) {
        int groupFirstChildPos = getFlatListPosition(getPackedPositionForGroup(groupPosition));
        if (groupFirstChildPos != -1) {
            groupFirstChildPos -= getFirstVisiblePosition();
            // A group that is off screen, or whose row is at or below the list's bottom, is
            // collapsed directly.
            if (groupFirstChildPos < 0 || groupFirstChildPos >= getChildCount()) {
                return collapseGroup(groupPosition);
            }
            final View groupTitleView = getChildAt(groupFirstChildPos);
            final int screenHeight = getBottom();
            if (groupTitleView.getBottom() >= screenHeight) {
                return collapseGroup(groupPosition);
            }
        }
        long firstVisiblePackedPosition = this.getExpandableListPosition(this
                .getFirstVisiblePosition());
        int firstVisibleChildAtPosition = getPackedPositionChild(firstVisiblePackedPosition);
        int firstVisibleGroupAtPosition = getPackedPositionGroup(firstVisiblePackedPosition);
        // The collapse starts from the first visible child of this group, else from 0. E.g. if the
        // first visible row is child 4 of group 2, collapsing group 2 starts at 4 and collapsing
        // group 1 starts at 0.
        if (firstVisibleChildAtPosition == -1
                || firstVisibleGroupAtPosition != groupPosition) {
            firstVisibleChildAtPosition = 0;// reset
        }
        // This path does not call collapseGroup itself. It primes the adapter, notifies it, and
        // returns the group's expanded state as it stands right after.
        adapter.prepareGroupCollapse(groupPosition, firstVisibleChildAtPosition);
        adapter.notifyDataSetChanged();
        return this.isGroupExpanded(groupPosition);
    }

    final int getAnimationDuration() {
        return ANIMATION_DURATION;
    }
}
