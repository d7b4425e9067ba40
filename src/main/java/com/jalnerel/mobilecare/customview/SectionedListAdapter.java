/*
 * Base adapter for sectioned, paged lists. Subclasses supply the item views, the section mapping
 * and page loading. getView requests the next page when the last row is built while hasMore is
 * set, then tells each row whether it starts its section. Scroll events pass the first visible
 * item to a FreeRockMorePagesListView.
 */
package com.jalnerel.mobilecare.customview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class SectionedListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer {
    public static final String TAG = SectionedListAdapter.class.getSimpleName();
    int currentPage = 1;
    boolean hasMore = false;
    PagingCallback pagingCallback;
    int pageCount = 1;

    public abstract void bindItemView(View headerView, int position, int alpha);

    public abstract View createItemView(int position, View convertView, ViewGroup parent);

    protected abstract void loadNextPage(int page);

    @Override
    public abstract int getPositionForSection(int section);

    @Override
    public abstract int getSectionForPosition(int position);

    void setPagingCallback(PagingCallback callback) {
        this.pagingCallback = callback;
    }

    // 0: invalid position, 2: last item of its section, 1: any other item
    public int getSectionItemType(int position) {
        if (position < 0 || getCount() == 0) {
            return 0;
        }
        int section = getSectionForPosition(position);
        int nextSectionPos = getPositionForSection(section + 1);
        // A next-section position of -1 counts as no next section. Example: sections start at 0
        // and 3, with -1 for the section after; row 2 gives 2 and row 4 gives 1.
        if (nextSectionPos != -1 && position == nextSectionPos - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof FreeRockMorePagesListView) {
            ((FreeRockMorePagesListView) view).onFirstVisibleItemChanged(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = createItemView(position, convertView, parent);
        // Nothing here changes currentPage or hasMore, so the request repeats each time the last
        // row is built until the subclass updates them.
        if (position == getCount() - 1 && this.hasMore) {
            loadNextPage(this.currentPage + 1);
        }
        // True only for the row that starts its section, e.g. row 3 when section 1 starts at 3.
        updateItemState(view, position, getPositionForSection(getSectionForPosition(position)) == position);
        return view;
    }

    protected abstract void updateItemState(View view, int position, boolean displaySectionHeader);
}
