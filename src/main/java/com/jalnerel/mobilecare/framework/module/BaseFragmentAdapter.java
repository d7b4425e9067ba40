/*
 * Feeds a fixed list of fragments to a ViewPager, with optional page titles reused cyclically.
 */
package com.jalnerel.mobilecare.framework.module;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class BaseFragmentAdapter extends FragmentStatePagerAdapter{
    private List<? extends Fragment> fragments;
    private String[] titles;

    public BaseFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments, String[] titles) {
        this(fm,fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap by position modulo their count: with 3 titles, position 4 gets titles[1].
        // This needs the three-argument constructor and a non-empty array.
        return titles[position % titles.length];
    }

    public BaseFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages, so changes
        // to the fragments list show up.
        return POSITION_NONE;
    }
}
