package com.cyroza.engine.ui.widget;

import android.view.View;

/**
 * The ignore button of a result view: the listener ignores (white-lists) the item.
 */
class CloseClickListener implements View.OnClickListener {
    final ScanResultFragmentView view;

    CloseClickListener(ScanResultFragmentView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.listener != null) {
            view.listener.layoutClick(view.appInfo);
        }
    }
}
