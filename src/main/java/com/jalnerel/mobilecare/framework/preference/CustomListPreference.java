/*
 * Plain preference that draws its row with the app's list layout instead of the platform one. The
 * bind, initial-value and click overrides only delegate to Preference, so apart from the layout
 * its behaviour is the superclass's.
 */
package com.jalnerel.mobilecare.framework.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.R;

public class CustomListPreference extends Preference {

    public CustomListPreference(Context context) {
        super(context);
    }

    public CustomListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        // The superclass view is discarded and replaced. The layout needs the views Preference
        // binds by platform id, such as title and summary, for those values to be filled in.
        view = LayoutInflater.from(getContext()).inflate(R.layout.preference_list_layout, parent, false);
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);
    }

    @Override
    protected void onClick() {
        super.onClick();
    }
}
