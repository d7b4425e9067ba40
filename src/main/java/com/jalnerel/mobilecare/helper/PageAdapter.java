/*
 * Shows AppPageLoader's pages as one flat list in which each page is a section. Count, item lookup
 * and section start positions are worked out from owner.pages on every call, so changes to those
 * lists appear once notifyDataSetChanged runs. Views, section titles, section-for-position and
 * item state are left to the owner's listener.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.customview.SectionedListAdapter;
import com.jalnerel.mobilecare.model.AppData;

class PageAdapter extends SectionedListAdapter
{
    @Override
    public Object getItem(int position)
    {
        return getAppData(position);
    }

    @Override
    public Object[] getSections()
    {
        return getSectionTitles();
    }

    @Override
    public int getCount()
    {
        int count = 0;
        int page = 0;
        // Sums the page sizes, so pages of 3, 2 and 4 items give 9.
        for(int pageCount = owner.pages.size(); page < pageCount; page++)
            count += owner.pages.get(page).size();

        return count;
    }

    // Maps a flat list position onto the page that holds it.
    public AppData getAppData(int position)
    {
        // pageStart is the flat position of the current page's first item. With pages of sizes 3
        // and 2, position 4 maps to page 1, index 1. Positions past the end return null.
        int pageStart = 0;
        int pageCount = owner.pages.size();
        for(int page = 0;  page < pageCount; page++) {
            if(position >= pageStart && position < pageStart + owner.pages.get(page).size())
            {
                return owner.pages.get(page).get(position - pageStart);
            }
            pageStart += owner.pages.get(page).size();
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    protected void loadNextPage(int page)
    {
    }

    @Override
    protected void updateItemState(View view, int position, boolean isSectionStart)
    {
        owner.listener.onItemStateChanged(view, position, isSectionStart);
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        if(view == null)
        {
            // Inflating with no parent drops the root element's layout_ attributes.
            view = owner.inflater.inflate(owner.itemLayoutRes, null);
        }
        // getAppData returns null past the last item, and bindView receives whatever comes back.
        AppData appData = getAppData(position);
        owner.listener.bindView(view, appData);
        return view;
    }

    @Override
    public void bindItemView(View view, int section, int j)
    {
        // Binds section headers. Only the section index is passed on.
        owner.listener.onSectionHeaderBound(view, section);
    }

    @Override
    public int getPositionForSection(int section)
    {
        // Clamps section into 0..pageCount-1, then adds the sizes of the pages before it. With
        // pages of 3, 2 and 4: section 2 gives 5, section 9 is clamped to 2 and gives 5, and -1
        // gives 0. With no pages, section becomes -1, the loop never runs, and the result is 0.
        if(section < 0)
            section = 0;
        int page = 0;
        int position = 0;
        int pageCount = owner.pages.size();
        if(section >= pageCount)
            section = pageCount - 1;
        while(page < pageCount && section != page) 
        {
            position += owner.pages.get(page).size();
            page++;
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position)
    {
        // The listener maps positions to sections, not page sizes, so the listener must keep this
        // consistent with getPositionForSection.
        return owner.listener.getSection(position);
    }

    public String[] getSectionTitles()
    {
        return owner.listener.getSectionTitles();
    }

    final AppPageLoader owner;

    PageAdapter(AppPageLoader pageLoader)
    {
        super();
        owner = pageLoader;
    }
}
