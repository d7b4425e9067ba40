/*
 * Passes list item clicks, unchanged, to the loader's listener as it stands at click time; the
 * forwarder must not fire after release has cleared that listener.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;
import android.widget.AdapterView;

class ItemClickForwarder
        implements android.widget.AdapterView.OnItemClickListener
{

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        owner.listener.onItemClicked(parent, view, position, id);
    }

    final AppPageLoader owner;

    ItemClickForwarder(AppPageLoader pageLoader)
    {
        super();
        owner = pageLoader;
    }
}
