package com.jalnerel.mobilecare.clean.result.view;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.util.DisplayUtil;

/**
 * The clean result list's first card: one line saying what was done (clean, memory boost or power
 * boost, by the result screen's type).
 */
public class ResultDescItem {

    public void attach(Activity activity, LinearLayout container, int resultType, ResultActionListener listener) {
        String key;
        if (resultType == 3) {
            key = "result_desc_boost";
        } else if (resultType == 4) {
            key = "result_desc_power";
        } else {
            key = "result_desc_clean";
        }
        TextView text = new TextView(activity);
        int padding = DisplayUtil.dpToPx(16);
        text.setPadding(padding, padding, padding, padding);
        text.setText(StringResources.getString(key));
        container.addView(text);
    }
}
