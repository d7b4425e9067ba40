package com.jalnerel.mobilecare.clean.result.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.result.model.ResultItem;
import com.jalnerel.mobilecare.util.AppDetailsIntents;

/**
 * A promoted app's card in the clean result list: its name and description; its button opens the
 * app's page (the row's url).
 */
public class PromotionItem {

    public void attach(Activity activity, ResultItem info, LinearLayout container) {
        final com.jalnerel.mobilecare.model.PromotionItem row = info.getRow();
        View view = ModuleItem.addRow(activity, row, container, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppDetailsIntents.openUrl(row.url);
            }
        });
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.promotion_default_icon);
    }
}
