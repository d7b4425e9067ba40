/*
 * Applies a feedback type picked from the popup. The label text and its index go onto the type
 * view, the row is marked checked, the popup closes and submit state is refreshed. Picking
 * position 0 also shows the contact input.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.AdapterView;

class FeedbackTypeItemClickListener implements AdapterView.OnItemClickListener {
    final FeedbackActivity activity;

    FeedbackTypeItemClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.typeView.setText(activity.typeAdapter.getItem(position));
        activity.typeView.setTag(position);
        activity.typeAdapter.setChecked(position);
        activity.typePopup.dismiss();
        activity.updateSubmitState();

        if (position == 0) {
            activity.showContactInput();
        }

    }
}
