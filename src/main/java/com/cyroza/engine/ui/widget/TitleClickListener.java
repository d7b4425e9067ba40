package com.cyroza.engine.ui.widget;

import android.view.View;

/**
 * The title of a result view: shows the item's virus description.
 */
class TitleClickListener implements View.OnClickListener {
    final ScanResultFragmentView view;

    TitleClickListener(ScanResultFragmentView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.setDescription(view.appInfo);
    }
}
