package com.jalnerel.mobilecare.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.R;

/**
 * Preference drawn as a text row: title and summary, an arrow to a sub-screen, and an optional
 * button (clo_pref_text_layout_button) whose clicks go to the listener set from outside.
 */
public class CustomTextPreference extends Preference {

    private int arrowVisibility = View.VISIBLE;
    private int buttonVisibility = View.GONE;
    private View.OnClickListener buttonClickListener;

    public CustomTextPreference(Context context) {
        super(context);
    }

    public CustomTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_type_custom_text, parent, false);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        view.findViewById(R.id.clo_pref_text_arrow).setVisibility(arrowVisibility);
        View button = view.findViewById(R.id.clo_pref_text_layout_button);
        button.setVisibility(buttonVisibility);
        button.setOnClickListener(buttonClickListener);
    }

    public void setArrowVisibility(int visibility) {
        arrowVisibility = visibility;
        notifyChanged();
    }

    public void setButtonVisibility(int visibility) {
        buttonVisibility = visibility;
        notifyChanged();
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        buttonClickListener = listener;
        notifyChanged();
    }
}
