/*
 * Pager adapter that takes each page title from the given array, wrapping the page index with
 * modulo so that every index maps to a title.
 */
package com.jalnerel.mobilecare.fragment;

import android.support.v4.app.FragmentManager;

import java.util.List;

public class AppManagerFragmentAdapter extends BaseFragmentAdapter {

    String[] mContent;

    public AppManagerFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] content) {
        super(fm, fragments);
        mContent = content;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContent[position % mContent.length];
    }

}
