package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Pages through the views of a list adapter, one view a page. The page listener is told each
 * page shown and decides whether the user may swipe.
 */
public class FreeRockViewFlow extends ViewPager {

    public interface PageListener {
        boolean allowScoll();

        void page(int page);
    }

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    BaseAdapter adapter;
    int currentAdapterIndex;
    int currentBufferIndex;
    private PageListener pageListener;
    private final DataSetObserver dataObserver = new FlowDataObserver(this);

    public FreeRockViewFlow(Context context) {
        super(context);
        init();
    }

    public FreeRockViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentAdapterIndex = position;
                if (pageListener != null) {
                    pageListener.page(position);
                }
            }
        });
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataObserver);
        currentAdapterIndex = 0;
        super.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return FreeRockViewFlow.this.adapter.getCount();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = FreeRockViewFlow.this.adapter.getView(position, null, container);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
    }

    /**
     * Rebuilds the pages from the adapter and shows the current one again.
     */
    void refreshViews() {
        PagerAdapter pages = getAdapter();
        if (pages != null) {
            pages.notifyDataSetChanged();
            setCurrentItem(currentAdapterIndex, false);
        }
    }

    public void setSelection(int position) {
        currentAdapterIndex = position;
        setCurrentItem(position);
    }

    public int getCurrentPage() {
        return getCurrentItem();
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    private boolean scrollAllowed() {
        return pageListener == null || pageListener.allowScoll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollAllowed() && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollAllowed() && super.onTouchEvent(event);
    }
}
