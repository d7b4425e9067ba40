/*
 * Presents the owner's sections of apps as one flat, sectioned list. Each flat position is
 * resolved by walking the section sizes. Rows and headers are bound by the owner's callback, so
 * the adapter keeps no data of its own and shows whatever the shared sections list holds when the
 * list view next asks.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.customview.SectionedListAdapter;
import com.jalnerel.mobilecare.model.AppInfo;

class AppListAdapter extends SectionedListAdapter {
    final PinnedAppList owner;

    AppListAdapter(PinnedAppList owner) {
        this.owner = owner;
    }

    @Override
    public Object getItem(int position) {
        return getAppInfo(position);
    }

    @Override
    public Object[] getSections() {
        return getSectionNames();
    }

    /**
     * Standard List Adapter functions
     */

    @Override
    public int getCount() {
        // The total is the sum of all section sizes; for example, sections of 2 and 3 apps give 5.
        // Headers are not counted.
        int count = 0;
        int size = owner.sections.size();
        for (int i = 0; i < size; i++) {
            count += owner.sections.get(i).size();
        }
        return count;
    }

    public AppInfo getAppInfo(int position) {
        AppInfo app = null;
        int startPos = 0;
        int size = owner.sections.size();
        // Walks the sections while tracking the flat index where each one starts. With sizes 2 and
        // 3, position 3 falls in the second section (which starts at 2) at index 1. A position
        // outside every section returns null, which bindItem must accept.
        for (int i = 0; i < size; i++) {
            int childCount = owner.sections.get(i).size();
            if ((position >= startPos) && (position < startPos + childCount)) {
                app = owner.sections.get(i).get(position - startPos);
                break;
            }
            startPos += childCount;
        }
        return app;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected void loadNextPage(int i) {
    }

    @Override
    protected void updateItemState(View convertView, int position,
                                   boolean selected) {
        owner.callback.onItemSelectionChanged(convertView, position, selected);
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row view is reused; a new one is inflated without a parent.
        if (view == null) {
            view = owner.inflater.inflate(owner.itemLayout, null);
        }
        AppInfo app = getAppInfo(position);
        owner.callback.bindItem(view, app);
        return view;
    }

    /**
     * Sectionizer Functions
     */

    @Override
    public void bindItemView(View headerView, int sectionIndex,
                                int numberOfChildren) {
        owner.callback.bindSection(headerView, sectionIndex);
    }

    @Override
    public int getPositionForSection(int section) {
        // An out-of-range section is clamped to the first or last one. The result is the number of
        // apps before that section: sizes 2 and 3 give 2 for section 1. With no sections the clamp
        // yields -1, and the loop returns 0.
        if (section < 0)
            section = 0;

        if (section >= owner.sections.size())
            section = owner.sections.size() - 1;

        int c = 0;
        for (int i = 0; i < owner.sections.size(); i++) {
            if (section == i)
                break;
            c += owner.sections.get(i).size();
        }
        return c;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section lookup comes from the callback, not from sections, so the two must agree.
        return owner.callback.getSectionIndex(position);
    }

    public String[] getSectionNames() {
        return owner.callback.getSectionNames();
    }

}
