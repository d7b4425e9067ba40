package com.jalnerel.mobilecare.helper;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards list item clicks to the loader's listener, which is read again at each click.
 */
class ItemClickForwarder
        implements android.widget.AdapterView.OnItemClickListener
{

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        owner.listener.onItemClicked(adapterview, view, i, l);
    }

    final AppPageLoader owner;

    ItemClickForwarder(AppPageLoader apppageloader)
    {
        super();
        owner = apppageloader;
    }
}
