package com.jalnerel.mobilecare.helper;

import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.customview.SectionedListAdapter;
import com.jalnerel.mobilecare.model.AppData;

/**
 * Presents all pages as one flat list. Positions run across the pages in order, and each page is
 * one section.
 */
class PageAdapter extends SectionedListAdapter
{
    @Override
    public Object getItem(int i)
    {
        return getAppData(i);
    }

    @Override
    public Object[] getSections()
    {
        return getSectionTitles();
    }

    @Override
    public int getCount()
    {
        // The count is summed over every page on each call, so it always reflects the current page
        // sizes.
        int l = 0;
        int i = 0;
        for(int k = owner.pages.size(); i < k; i++)
            l += owner.pages.get(i).size();

        return l;
    }

    // Maps a flat list position onto the page that holds it.
    public AppData getAppData(int i)
    {
        // k is the flat position of the current page's first item. With pages of sizes 3 and 2,
        // position 4 maps to page 1, index 1. Positions past the end return null.
        int k = 0;
        AppData appdata;
        int l = owner.pages.size();
        for(int j1 = 0;  j1 < l; j1++) {
            if(i >= k && i < k + owner.pages.get(j1).size())
            {
                appdata = owner.pages.get(j1).get(i - k);
                return appdata;
            }
            k += owner.pages.get(j1).size();
        }
        appdata= null;
        return appdata;
    }

    @Override
    public long getItemId(int i)
    {
        // The id is the flat position, so ids shift when an earlier page changes size.
        return (long)i;
    }

    @Override
    protected void loadNextPage(int i)
    {
    }

    @Override
    protected void updateItemState(View view, int i, boolean flag)
    {
        owner.listener.onItemStateChanged(view, i, flag);
    }

    @Override
    public View createItemView(int i, View view, ViewGroup viewgroup)
    {
        View view1 = view;
        if(view1 == null)
        {
            // The view is inflated without a parent, so layout params on the item layout's root
            // are not applied.
            view1 = owner.inflater.inflate(owner.itemLayoutRes, null);
        }
        AppData appData = getAppData(i);
        owner.listener.bindView(view1, appData);
        return view1;
    }

    @Override
    public void bindItemView(View view, int i, int j)
    {
        // Binds section headers. Only the section index i is passed on.
        owner.listener.onSectionHeaderBound(view, i);
    }

    @Override
    public int getPositionForSection(int i)
    {
        // The section is clamped to the range 0 to page count minus 1. With pages of sizes 3 and
        // 2, section 1 and section 5 both give 3. With no pages the result is 0.
        if(i < 0)
            i = 0;
        int j = 0;
        int k = 0;
        int l = owner.pages.size();
        if(i >= l)
            i = l - 1;
        while(j < l && i != j) 
        {
            k += owner.pages.get(j).size();
            j++;
        }
        return k;
    }

    @Override
    public int getSectionForPosition(int i)
    {
        // The section comes from the listener, not from the page layout.
        return owner.listener.getSection(i);
    }

    public String[] getSectionTitles()
    {
        return owner.listener.getSectionTitles();
    }

    final AppPageLoader owner;

    PageAdapter(AppPageLoader apppageloader)
    {
        super();
        owner = apppageloader;
    }
}
