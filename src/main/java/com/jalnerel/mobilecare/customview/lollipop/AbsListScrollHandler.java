package com.jalnerel.mobilecare.customview.lollipop;

import android.view.View;
import android.widget.AbsListView;

/**
 * Shows the image when its list scrolls up and hides it when the list scrolls down, once a move
 * passes the threshold, telling the rebound callback and passing each scroll event on.
 */
class AbsListScrollHandler implements AbsListView.OnScrollListener {
    final ReboundImageView imageView;
    private ReboundListener scrollCallback;
    private AbsListView.OnScrollListener listener;
    private AbsListView listView;
    private int threshold;
    private int lastFirstVisible;
    private int lastTop;

    AbsListScrollHandler(ReboundImageView imageView) {
        this.imageView = imageView;
    }

    void setScrollCallback(ReboundListener scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    void setListener(AbsListView.OnScrollListener listener) {
        this.listener = listener;
    }

    void setListView(AbsListView listView) {
        this.listView = listView;
    }

    void setScrollThreshold(int threshold) {
        this.threshold = threshold;
    }

    private int topOfFirstChild() {
        View first = listView == null ? null : listView.getChildAt(0);
        return first == null ? 0 : first.getTop();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int top = topOfFirstChild();
        if (firstVisibleItem == lastFirstVisible) {
            int dy = lastTop - top;
            if (Math.abs(dy) > threshold) {
                onMoved(dy > 0);
                lastTop = top;
            }
        } else {
            onMoved(firstVisibleItem > lastFirstVisible);
            lastFirstVisible = firstVisibleItem;
            lastTop = top;
        }
        if (listener != null) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void onMoved(boolean down) {
        if (down) {
            imageView.hide();
            if (scrollCallback != null) {
                scrollCallback.onReboundEnd();
            }
        } else {
            imageView.show();
            if (scrollCallback != null) {
                scrollCallback.onReboundStart();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (listener != null) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }
}
