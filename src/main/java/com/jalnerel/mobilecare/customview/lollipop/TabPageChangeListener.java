/*
 * Keeps a PagerSlidingTabStrip's indicator and scroll position in step with a ViewPager. Every
 * callback is also forwarded to the strip's optional pageChangeListener. The last scroll state
 * decides whether onPageSelected moves the strip or leaves that to onPageScrolled.
 */
package com.jalnerel.mobilecare.customview.lollipop;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

class TabPageChangeListener implements OnPageChangeListener
{
    final PagerSlidingTabStrip tabLayout;
    /**
     * Last state reported by the pager; it starts at 0, the value of SCROLL_STATE_IDLE.
     */
    private int scrollState;

    TabPageChangeListener(PagerSlidingTabStrip tabLayout)
    {
        this.tabLayout=tabLayout;
    }

    @Override
    public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels)
    {
        int tabStripChildCount = tabLayout.tabStrip.getChildCount();
        // Positions outside the strip's children are skipped, and so is their forwarding to the
        // outer listener.
        if((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount))
        {
            return;
        }

        // Moves the indicator part way toward the next tab.
        tabLayout.tabStrip.setSelectionOffset(position,positionOffset);

        View selectedTitle = tabLayout.tabStrip.getChildAt(position);
        // Example: an offset of 0.5 on a 200px tab scrolls the strip 100px further.
        int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
        tabLayout.scrollToTab(position,extraOffset);

        if(tabLayout.pageChangeListener != null)
        {
            tabLayout.pageChangeListener.onPageScrolled(position,positionOffset,positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        scrollState = state;

        if(tabLayout.pageChangeListener != null)
        {
            tabLayout.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        // While dragging or settling, onPageScrolled already tracks position, so a direct jump
        // happens only when the pager is idle.
        if(scrollState == ViewPager.SCROLL_STATE_IDLE)
        {
            tabLayout.tabStrip.setSelectionOffset(position,0f);
            tabLayout.scrollToTab(position,0);
        }

        if(tabLayout.pageChangeListener != null)
        {
            tabLayout.pageChangeListener.onPageSelected(position);
        }
    }

}
