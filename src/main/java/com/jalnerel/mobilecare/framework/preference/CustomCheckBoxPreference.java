/*
 * Check-box preference that replaces the platform row view with an app layout and restyles it on
 * every bind. On API 18 and later the check box gets fixed right, top and bottom margins. The
 * title color shows whether the item is both enabled and checked. The summary shows the on or off
 * summary text for the current state, or is hidden when that text is empty.
 */
package com.jalnerel.mobilecare.framework.preference;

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
import com.jalnerel.mobilecare.framework.util.AppContextUtils;
import com.jalnerel.mobilecare.framework.util.DisplayUtils;

public class CustomCheckBoxPreference extends CheckBoxPreference {

    public CustomCheckBoxPreference(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckBoxPreference(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        // The superclass view is discarded. The returned layout must hold views with the platform
        // ids checkbox, title and summary, because onBindView looks them up by those ids and casts
        // them without null checks.
        view = LayoutInflater.from(getContext()).inflate(R.layout.preference_checkbox_layout, parent, false);
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if(Build.VERSION.SDK_INT >= 18) {
            View checkBox = view.findViewById(android.R.id.checkbox);
            // The cast assumes the check box sits directly in a LinearLayout; any other parent
            // layout would throw ClassCastException here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
            params.rightMargin = DisplayUtils.dpToPxRounded(14.0F);
            params.topMargin = DisplayUtils.dpToPxRounded(10.0F);
            params.bottomMargin = params.topMargin;
            checkBox.setLayoutParams(params);
        }
        TextView title = (TextView) view.findViewById(android.R.id.title);
        // A checked but disabled item falls to the gray branch, so only the enabled-and-checked
        // case gets the bright color.
        if(isEnabled() && isChecked()) {
            title.setTextColor(AppContextUtils.getContext().getResources().getColor(R.color.bright));
        } else {
            title.setTextColor(AppContextUtils.getContext().getResources().getColor(R.color.deep_gray_light));
        }
        TextView summary = (TextView) view.findViewById(android.R.id.summary);
        CharSequence summaryText = isChecked()?getSummaryOn():getSummaryOff();
        // Null and empty summaries are treated alike: the text is cleared and the view set to GONE
        // so it takes no space in the row.
        if(summaryText != null && summaryText.length() > 0) {
            summary.setText(summaryText);
            summary.setVisibility(View.VISIBLE);
        } else {
            summary.setText("");
            summary.setVisibility(View.GONE);
        }
    }
}
