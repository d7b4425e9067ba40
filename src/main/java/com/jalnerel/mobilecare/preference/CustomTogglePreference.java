/*
 * A settings row holding one boolean under its key, drawn from its own layout with a toggle, a
 * title, a summary and one extra view. Clicks flip the stored value through the change listener,
 * and each rebind redraws the row from storage and from the fields set by the setters. The summary
 * text for each state comes from the standard summaryOn and summaryOff attributes or from the
 * summary setters. Several public setters are thin aliases that end in persistBoolean or a field
 * change followed by notifyChanged.
 */
package com.jalnerel.mobilecare.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.RippleView;
import com.jalnerel.mobilecare.util.AppContext;

public class CustomTogglePreference extends Preference {
    private String checkedSummary, uncheckedSummary;
    private boolean toggleVisible = true;
    /**
     * Holds any View visibility constant and is applied to the extra view on every bind.
     */
    private int extraViewVisibility = View.VISIBLE;

    public CustomTogglePreference(Context context) {
        super(context);
    }

    public CustomTogglePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTogglePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // index 0: summary when checked, index 1: summary when unchecked
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] {android.R.attr.summaryOn, android.R.attr.summaryOff}, defStyle, 0);
        checkedSummary = a.getString(0);
        uncheckedSummary = a.getString(1);
        a.recycle();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_type_custom_toggle, parent, false);
    }

    @Override
    protected void onClick() {
        super.onClick();
        boolean newValue = !getPersistedBoolean(false);
        // A listener returning false vetoes the flip: nothing is stored and no rebind is
        // requested. MobileCarePreferenceActivity.onPreferenceChanged uses this to keep the
        // realtime-update row on.
        if (callChangeListener(newValue)) {
            persistBoolean(newValue);
            notifyChanged();
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        final View rootView = view.findViewById(R.id.root_view);
        if (rootView instanceof RippleView) {
            ((RippleView) rootView).setRippleColor(
                    getContext().getResources().getColor(R.color.clo_item_ripple));
        }

        ToggleButton toggle = view.findViewById(android.R.id.toggle);
        TextView title = view.findViewById(android.R.id.title);

        boolean checked = getPersistedBoolean(false);

        toggle.setChecked(checked);
        if (toggleVisible) {
            toggle.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the toggle's width, so rows with and without a visible toggle keep
            // the same text layout.
            toggle.setVisibility(View.INVISIBLE);
        }
        // Disabled rows use the unchecked colour even when the stored value is true.
        if (isEnabled() && checked) {
            title.setTextColor(AppContext.get().getResources().getColor(R.color.clo_checked_item_text));
        } else {
            title.setTextColor(AppContext.get().getResources().getColor(R.color.clo_unchecked_item_text));
        }

        TextView summary = view.findViewById(android.R.id.summary);
        CharSequence summaryText = checked ? checkedSummary : uncheckedSummary;
        // A null or empty summary clears the text and hides the view with GONE.
        if (summaryText != null && summaryText.length() > 0) {
            summary.setText(summaryText);
            summary.setVisibility(View.VISIBLE);
        } else {
            summary.setText("");
            summary.setVisibility(View.GONE);
        }

        // Applied on every bind, so a value passed to setExtraViewVisibility also holds for
        // recycled or recreated row views.
        view.findViewById(R.id.clo_pref_toggle_extra).setVisibility(extraViewVisibility);
    }

    /**
     * Writes straight to storage and skips the change listener; setToggleState and
     * setToggleChecked both end here.
     */
    public void setChecked(boolean checked) {
        persistBoolean(checked);
        notifyChanged();
    }

    public void setToggleVisible(boolean visible) {
        toggleVisible = visible;
        notifyChanged();
    }

    public void setToggleState(boolean checked) {
        setChecked(checked);
    }

    public void setToggleChecked(boolean checked) {
        setChecked(checked);
    }

    /**
     * A row whose toggle is not enabled keeps the toggle's space but hides it.
     */
    public void setToggleEnabled(boolean enabled) {
        setToggleVisible(enabled);
    }

    public void setCheckedSummaryRes(int res) {
        setCheckedSummary(getContext().getResources().getString(res));
    }

    public void setUncheckedSummaryRes(int res) {
        setUncheckedSummary(getContext().getResources().getString(res));
    }

    /**
     * Stores the text without notifyChanged, so it appears only when the row is next bound.
     */
    public void setCheckedSummary(String summary) {
        checkedSummary = summary;
    }

    public void setUncheckedSummary(String summary) {
        uncheckedSummary = summary;
    }

    public void setExtraViewVisibility(int visible) {
        extraViewVisibility = visible;
        notifyChanged();
    }
}
