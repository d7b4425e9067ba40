/*
 * Callbacks through which AppPageLoader and its helpers hand loading, section mapping, view
 * binding and events to the client.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.jalnerel.mobilecare.model.AppData;

public interface PageListener {
    void onLoadStart();

    void onDataChanged();

    /**
     * Runs on a pool thread. Messages with codes 3, 4 and 6 sent to the given handler drive
     * LoaderHandler.
     */
    void loadData(Handler handler);

    void onLoadSucceeded();

    void onItemUpdated(AppData appData);

    void onLoadFailed();

    void onLoadCancelled();

    int getSection(int position);

    String[] getSectionTitles();

    void onSectionHeaderBound(View view, int section);

    void onItemStateChanged(View view, int position, boolean isSectionStart);

    void bindView(View view, AppData appData);

    void onItemClicked(AdapterView<?> adapterView, View view, int position, long id);
}
