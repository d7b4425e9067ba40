/*
 * Applies booster screen updates on the handler's thread, keyed by message code. Code 0 fills in
 * the icon, title and summary, then starts the progress animation. Code 3 shows the result dialog
 * and finishes the activity. Other codes do nothing.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnerel.mobilecare.helper.StringResources;

class BoosterHandler extends Handler {
    final BoosterActivity activity;

    BoosterHandler(BoosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.iconView.setImageBitmap(activity.bitmap);
                activity.titleView.setText(activity.titleText);
                activity.summaryView.setVisibility(View.VISIBLE);
                activity.summaryView.setText(StringResources.getString("gamebooster_booster_game"));
                activity.updateSummary();
                activity.startProgressAnimation();
                // 100 * 3 / 4 is 75 in integer math, so the bar starts three quarters full.
                activity.progressBar.setProgress(100 * 3 / 4);
                break;
            case 3:
                activity.resultDialog.setCustomView(activity.createResultView());
                activity.resultDialog.show();
                activity.finish();
        }
    }
}
