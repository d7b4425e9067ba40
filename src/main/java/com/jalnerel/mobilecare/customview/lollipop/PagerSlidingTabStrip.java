package com.jalnerel.mobilecare.customview.lollipop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs titled from a ViewPager's page titles, with an indicator under the current page
 * that follows the pager's scroll. The selected tab's text takes the selected colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    final TabStrip tabStrip;
    ViewPager viewPager;
    ViewPager.OnPageChangeListener pageChangeListener;
    TabClickInterceptor tabClickInterceptor;

    private float textSize = 14;
    private int textColor = 0xFF757575;
    private int selectedTextColor = 0xFF1E88E5;
    private int tabPadding;
    private boolean allCaps = true;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabPadding = dpToPx(12);
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Builds one tab per page and takes over the pager's page listener; set the adapter first.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.setOnPageChangeListener(new TabPageChangeListener(this));
        tabStrip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        View.OnClickListener clickListener = new TabClickListener(this);
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(clickListener);
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabStyles();
        tabStrip.setSelectionOffset(pager.getCurrentItem(), 0f);
    }

    /**
     * Scrolls so that the tab at index, moved on by offset pixels, starts at the left edge.
     */
    void scrollToTab(int index, int offset) {
        View tab = tabStrip.getChildAt(index);
        if (tab != null) {
            scrollTo(tab.getLeft() + offset, 0);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setAllCaps(allCaps);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setTextColor(i == tabStrip.selectedPosition ? selectedTextColor : textColor);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnTabClickListener(
            final com.jalnerel.mobilecare.customview.TabClickListener listener) {
        tabClickInterceptor = listener == null ? null : new TabClickInterceptor() {
            @Override
            public boolean onTabClick(View clickedTab, int previousSelected, int newlySelected) {
                return !listener.onTabClick(newlySelected);
            }
        };
    }

    public void setTextSize(int sp) {
        textSize = sp;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setSelectTextColorResource(int resId) {
        selectedTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int px) {
        tabPadding = px;
        updateTabStyles();
    }

    public void setAllCaps(boolean caps) {
        allCaps = caps;
        updateTabStyles();
    }

    public void setIndicatorHeight(int px) {
        tabStrip.indicatorHeight = px;
        tabStrip.invalidate();
    }

    public void setUnderlineHeight(int px) {
        tabStrip.underlineHeight = px;
        tabStrip.invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        tabStrip.indicatorPaint.setColor(getResources().getColor(resId));
        tabStrip.invalidate();
    }

    /**
     * The tabs, with an underline along the bottom and the indicator under the selected tab.
     */
    class TabStrip extends LinearLayout {
        final Paint indicatorPaint = new Paint();
        final Paint underlinePaint = new Paint();
        int indicatorHeight;
        int underlineHeight;
        int selectedPosition;
        float selectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            indicatorPaint.setColor(0xFF1E88E5);
            underlinePaint.setColor(0x1A000000);
            indicatorHeight = dpToPx(3);
            underlineHeight = dpToPx(1);
        }

        /**
         * Offset runs from 0 at the tab at position to 1 at the next one.
         */
        void setSelectionOffset(int position, float offset) {
            boolean changed = position != selectedPosition;
            selectedPosition = position;
            selectionOffset = offset;
            if (changed) {
                updateTabStyles();
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int height = getHeight();
            canvas.drawRect(0, height - underlineHeight, getWidth(), height, underlinePaint);
            View selected = getChildAt(selectedPosition);
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                left += (next.getLeft() - left) * selectionOffset;
                right += (next.getRight() - right) * selectionOffset;
            }
            canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
        }
    }
}
