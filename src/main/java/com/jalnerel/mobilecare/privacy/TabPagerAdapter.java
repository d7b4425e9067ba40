/*
 * Supplies a ViewPager with a fixed list of fragments and optional tab titles through
 * FragmentStatePagerAdapter.
 */
package com.jalnerel.mobilecare.privacy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private List<? extends BaseFragment> fragments;
    private String[] titles;

    /**
     * getPageTitle needs the titles, and the two-argument constructor leaves them null.
     */
    public TabPagerAdapter(FragmentManager fm, List<? extends BaseFragment> fragments,
            String[] titles) {
        this(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo lets a shorter titles array repeat across pages; with three titles, page 4
        // gets titles[1].
        return titles[position % titles.length];
    }

    public TabPagerAdapter(FragmentManager fm, List<? extends BaseFragment> fragments) {

        super(fm);

        this.fragments = fragments;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a changed
        // fragment list is shown.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Fragment getItem(int pos) {

        return fragments.get(pos);
    }

    @Override
    public int getCount() {

        return fragments.size();
    }

}
