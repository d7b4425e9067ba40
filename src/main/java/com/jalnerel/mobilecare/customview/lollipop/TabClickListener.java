/*
 * Maps a clicked tab view to its index in the PagerSlidingTabStrip's strip and moves the ViewPager
 * to that page, unless an interceptor takes the click.
 */
package com.jalnerel.mobilecare.customview.lollipop;

import android.view.View;

class TabClickListener implements View.OnClickListener
{
    final PagerSlidingTabStrip tabLayout;

    TabClickListener(PagerSlidingTabStrip tabLayout)
    {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onClick(View view)
    {
        // Linear search by identity; a view that is not a direct child of the strip is ignored.
        for(int i = 0; i < tabLayout.tabStrip.getChildCount(); i++)
        {
            if(view == tabLayout.tabStrip.getChildAt(i))
            {
                // The interceptor receives the current page and the clicked index; switching
                // happens only when it is absent or returns false.
                if(tabLayout.tabClickInterceptor==null || !tabLayout.tabClickInterceptor.onTabClick(view,tabLayout.viewPager.getCurrentItem(),i))
                {
                    tabLayout.viewPager.setCurrentItem(i);
                }

                return;
            }
        }
    }
}
