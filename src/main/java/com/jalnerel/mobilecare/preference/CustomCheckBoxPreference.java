/*
 * Check-box preference with a custom row layout. Each bind adjusts the box margins on newer
 * platforms, colors the title as active only when enabled and checked, and shows the summary for
 * the current state or hides the summary view when that text is empty.
 */
package com.jalnerel.mobilecare.preference;

import android.content.Context;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.DisplayUtil;

public class CustomCheckBoxPreference extends CheckBoxPreference {

    public CustomCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckBoxPreference(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(R.layout.preference_checkbox, parent, false);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Margins are set only from API 18 on; older platforms keep the layout's margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            View checkbox = view.findViewById(android.R.id.checkbox);
            LinearLayout.LayoutParams checkboxParams = (LinearLayout.LayoutParams) checkbox.getLayoutParams();
            // dpToPx converts density-independent values, so the gaps scale with screen density;
            // the bottom margin copies the top one.
            checkboxParams.rightMargin = DisplayUtil.dpToPx(14.0F);
            checkboxParams.topMargin = DisplayUtil.dpToPx(10.0F);
            checkboxParams.bottomMargin = checkboxParams.topMargin;
            checkbox.setLayoutParams(checkboxParams);
        }
        TextView titleTV = view.findViewById(android.R.id.title);
        // An enabled but unchecked box or any disabled one falls back to the description color.
        if (isEnabled() && isChecked()) {
            titleTV.setTextColor(AppContext.getContext().getResources()
                    .getColor(R.color.setting_text_active));
        } else {
            titleTV.setTextColor(AppContext.getContext().getResources()
                    .getColor(R.color.description_text));
        }

        TextView summaryTV = view.findViewById(android.R.id.summary);
        CharSequence summary;
        if (isChecked()) {
            summary = getSummaryOn();
        } else {
            summary = getSummaryOff();
        }
        // Null or empty text hides the summary view with GONE, so the row leaves no blank line
        // beneath the title.
        if (summary != null && summary.length() > 0) {
            summaryTV.setText(summary);
            summaryTV.setVisibility(View.VISIBLE);
        } else {
            summaryTV.setText("");
            summaryTV.setVisibility(View.GONE);
        }
    }
}
