package com.jalnerel.mobilecare.customview.lollipop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerel.mobilecare.customview.TabClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagerSlidingTabStripTest {

    @Test
    public void tabClickMovesThePagerUnlessTheListenerRefuses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "Tab " + position;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity);
        strip.setViewPager(pager);
        strip.setOnTabClickListener(new TabClickListener() {
            @Override
            public boolean onTabClick(int index) {
                return index != 2;
            }
        });

        assertEquals("Tab 1", ((TextView) strip.tabStrip.getChildAt(1)).getText().toString());
        strip.tabStrip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        strip.tabStrip.getChildAt(2).performClick();
        assertEquals(1, pager.getCurrentItem());
    }
}
