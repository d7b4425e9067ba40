package com.jalnerel.mobilecare.clean.result.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.result.model.ResultItem;
import com.jalnerel.mobilecare.helper.PromotionItemHelper;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.model.PromotionItem;

/**
 * A module card of the clean result list (a feature of the app, as the promotion config names
 * it): its icon, name and description; its button opens the module and closes the result.
 */
public class ModuleItem {

    public void attach(final Activity activity, ResultItem info, LinearLayout container, final ResultActionListener listener) {
        final PromotionItem row = info.getRow();
        View view = addRow(activity, row, container, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PromotionItemHelper.startModuleActivity(activity, row.name);
                listener.onClose();
            }
        });
        if (row.smallIcon != null) {
            ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(row.smallIcon);
        }
    }

    /** Adds a row as the result screen's promotions show one (name, description, "Check now"). */
    static View addRow(Activity activity, PromotionItem row, LinearLayout container, View.OnClickListener onAction) {
        View view = LayoutInflater.from(activity).inflate(R.layout.show_files_privacy_item, container, false);
        ((TextView) view.findViewById(R.id.name)).setText(row.name);
        ((TextView) view.findViewById(R.id.desc)).setText(row.desc);
        Button action = view.findViewById(R.id.action);
        action.setText(StringResources.getString("check_now_str"));
        action.setOnClickListener(onAction);
        container.addView(view);
        return view;
    }
}
