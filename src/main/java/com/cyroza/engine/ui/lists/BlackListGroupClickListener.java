/*
 * Group click listener that consumes every click by returning true, so ExpandableListView never
 * expands or collapses a group on tap; groups change only through calls such as expandGroup.
 */
package com.cyroza.engine.ui.lists;

import android.view.View;
import android.widget.ExpandableListView;

class BlackListGroupClickListener implements ExpandableListView.OnGroupClickListener
{

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
    {
        return true;
    }

    final BlackListFragment fragment;

    BlackListGroupClickListener(BlackListFragment blackListFragment)
    {
        super();
        fragment = blackListFragment;
    }
}
