/*
 * A pager adapter over a fixed list of fragments, with optional page titles. Returning
 * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
 * rebuilds them all.
 */
package com.jalnerel.mobilecare.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class BaseFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> mFragments;
    private String[] mContent;

    public BaseFragmentAdapter(FragmentManager fm,List<BaseFragment> fragments,String[] content) {
        this(fm,fragments);
        this.mContent = content;
    }

    public BaseFragmentAdapter(FragmentManager fm,List<BaseFragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int pos) {
        return mFragments.get(pos);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mContent == null) {
            return super.getPageTitle(position);
        }
        // Titles repeat when there are fewer titles than pages, so with 3 titles position 4 uses
        // title 1.
        return mContent[position % mContent.length];
    }
}
