/*
 * A settings row for automatic task killing: a stored boolean switches it on or off, and while it
 * is on, five option rows below the title let the user pick a mode whose number is kept as the
 * extra count in the shared BoosterPrefs. onBindView caches the option rows and their selection
 * indicators in fields, fills in localized texts, shows the indicator matching the stored count
 * and attaches one click listener per row. onClick works on that cached state, so the row must
 * have been created and bound at least once before a click reaches it. Turning the switch off
 * clears the count to 0 and reschedules the auto kill through ProcessBooster.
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
import com.jalnerel.mobilecare.helper.ProcessBooster;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.storage.BoosterPrefs;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.Logger;

public class CustomToggleListPreference extends Preference {
    private String checkedSummary, uncheckedSummary;
    private boolean toggleVisible = true;
    /**
     * Singleton fetched once in the constructor; its extra count is the selected mode, with 0
     * meaning none selected.
     */
    BoosterPrefs modeSettings;

    public CustomToggleListPreference(Context context) {
        super(context);
    }

    public CustomToggleListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToggleListPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // index 0: summary when checked, index 1: summary when unchecked
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.android.internal.R.styleable.CheckBoxPreference, defStyle, 0);
        checkedSummary = a.getString(0);
        uncheckedSummary = a.getString(1);
        a.recycle();
        modeSettings = BoosterPrefs.getInstance();
    }

    /**
     * Set on every onCreateView, so it refers to the most recently inflated row; onClick searches
     * it for the off option.
     */
    View rootView;

    @Override
    protected View onCreateView(ViewGroup parent) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_type_custom_toggle_option_list, parent, false);
        return rootView;
    }

    @Override
    protected void onClick() {
        super.onClick();
        boolean newValue = !getPersistedBoolean(false);
        Logger.e("on click newValue = " + newValue);
        if (callChangeListener(newValue)) {
            persistBoolean(newValue);
            // Turning it off hides the options, resets the auto-kill mode to 0 and reschedules the
            // auto kill.
            if (!newValue) {
                setOptionsVisibility(View.GONE);
                modeSettings.setExtraCount(0);
                ProcessBooster.scheduleAutoKill();
                notifyChanged();
            } else {
                // no mode chosen yet: select the first option
                if (modeSettings.getExtraCount() == 0) {
                    // performClick runs the ModeFourClickListener set in bindOptions, so the
                    // view must already have been bound once.
                    rootView.findViewById(R.id.clo_pref_option_off).performClick();
                }
                setOptionsVisibility(View.VISIBLE);
                // notifyChanged triggers a rebind where onBindView sets option visibility again
                // from the stored value and the enabled flag, so the direct call above only
                // bridges the time until that bind.
                notifyChanged();
            }
        }
    }

    /**
     * Filled in by each onBindView; setOptionsVisibility dereferences all five, so it depends on a
     * prior bind.
     */
    View modeOption1, modeOption2, modeOption3, modeOption4, modeOffOption;

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // This local shadows the rootView field; the field keeps the view from onCreateView.
        final View rootView = view.findViewById(R.id.root_view);
        if (rootView instanceof RippleView) {
            ((RippleView) rootView).setRippleColor(
                    getContext().getResources().getColor(R.color.clo_item_ripple));
        }

        modeOffOption = view.findViewById(R.id.clo_pref_option_off);
        modeOption1 = view.findViewById(R.id.clo_pref_option_1);
        modeOption2 = view.findViewById(R.id.clo_pref_option_2);
        modeOption3 = view.findViewById(R.id.clo_pref_option_3);
        modeOption4 = view.findViewById(R.id.clo_pref_option_4);

        ToggleButton toggle = view.findViewById(android.R.id.toggle);
        TextView title = view.findViewById(android.R.id.title);

        boolean checked = getPersistedBoolean(false);

        toggle.setChecked(checked);
        if (toggleVisible) {
            toggle.setVisibility(View.VISIBLE);
        } else {
            toggle.setVisibility(View.INVISIBLE);
        }
        // The title is set from StringResources on every bind, overriding any title given in XML
        // or through setTitle.
        title.setText(StringResources.getString("setting_task_killer_auto_kill"));
        // A bind only shows or hides the options; the stored mode stays, also for a checked row
        // that is merely disabled.
        if (isEnabled() && checked) {
            title.setTextColor(AppContext.get().getResources().getColor(R.color.clo_checked_item_text));
            setOptionsVisibility(View.VISIBLE);
        } else {
            title.setTextColor(AppContext.get().getResources().getColor(R.color.clo_unchecked_item_text));
            setOptionsVisibility(View.GONE);
        }

        TextView summary = view.findViewById(android.R.id.summary);
        CharSequence summaryText = checked ? checkedSummary : uncheckedSummary;
        if (summaryText != null && summaryText.length() > 0) {
            summary.setText(summaryText);
            summary.setVisibility(View.VISIBLE);
        } else {
            summary.setText("");
            summary.setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.clo_pref_option_off_title)).setText(StringResources.getString("setting_auto_kill_frequency_item2"));
        ((TextView) view.findViewById(R.id.clo_pref_option_1_summary)).setText(StringResources.getString("setting_auto_kill_frequency_item6"));
        ((TextView) view.findViewById(R.id.clo_pref_option_1_title)).setText(StringResources.getString("setting_auto_kill_frequency_item3"));
        ((TextView) view.findViewById(R.id.clo_pref_option_2_title)).setText(StringResources.getString("setting_auto_kill_frequency_item4"));
        ((TextView) view.findViewById(R.id.clo_pref_option_3_title)).setText(StringResources.getString("setting_auto_kill_frequency_item5"));

        // Indicator names do not follow row order: option 2 pairs with mode5Indicator, option 3
        // with mode2Indicator, option 4 with mode3Indicator and the off row with mode4Indicator;
        // bindOptions depends on this pairing.
        mode1Indicator = view.findViewById(R.id.clo_pref_option_1_selected);
        mode5Indicator = view.findViewById(R.id.clo_pref_option_2_selected);
        mode2Indicator = view.findViewById(R.id.clo_pref_option_3_selected);
        mode3Indicator = view.findViewById(R.id.clo_pref_option_4_selected);
        mode4Indicator = view.findViewById(R.id.clo_pref_option_off_selected);
        bindOptions(view);

    }

    View mode1Indicator, mode5Indicator, mode2Indicator, mode3Indicator, mode4Indicator;

    /**
     * Sets the visibility of all five option rows. The stored mode is left unchanged.
     */
    private void setOptionsVisibility(int visible) {
        modeOffOption.setVisibility(visible);
        modeOption1.setVisibility(visible);
        modeOption2.setVisibility(visible);
        modeOption3.setVisibility(visible);
        modeOption4.setVisibility(visible);
    }

    private void bindOptions(View view) {
        // Lights only the indicator for the stored count, e.g. a count of 5 makes mode5Indicator
        // on option row 2 visible; a count of 0 or any value outside 1 to 5 lights none.
        switch (modeSettings.getExtraCount()) {
            case 1:
                mode1Indicator.setVisibility(View.VISIBLE);
                break;
            case 2:
                mode2Indicator.setVisibility(View.VISIBLE);
                break;
            case 3:
                mode3Indicator.setVisibility(View.VISIBLE);
                break;
            case 4:
                mode4Indicator.setVisibility(View.VISIBLE);
                break;
            case 5:
                mode5Indicator.setVisibility(View.VISIBLE);
                break;
            default:
        }
        // Listeners are created anew on every bind, each with the same mode number as its row's
        // indicator, e.g. option row 2 gets ModeFiveClickListener and shows mode5Indicator.
        view.findViewById(R.id.clo_pref_option_off).setOnClickListener(new ModeFourClickListener(this));
        view.findViewById(R.id.clo_pref_option_1).setOnClickListener(new ModeOneClickListener(this));
        view.findViewById(R.id.clo_pref_option_2).setOnClickListener(new ModeFiveClickListener(this));
        view.findViewById(R.id.clo_pref_option_3).setOnClickListener(new ModeTwoClickListener(this));
        view.findViewById(R.id.clo_pref_option_4).setOnClickListener(new ModeThreeClickListener(this));

    }

    public void setChecked(boolean checked) {
        persistBoolean(checked);
        notifyChanged();
    }

    /**
     * Same as setChecked: it persists without the change listener, so, unlike onClick, it leaves
     * the auto-kill mode and schedule as they are.
     */
    public void setToggleState(boolean checked) {
        setChecked(checked);
    }

    public void setToggleVisible(boolean visible) {
        toggleVisible = visible;
        notifyChanged();
    }

    /**
     * Resolves the id through the preference's context; an unknown id makes getString throw
     * Resources.NotFoundException.
     */
    public void setCheckedSummaryRes(int res) {
        setCheckedSummary(getContext().getResources().getString(res));
    }

    public void setUncheckedSummaryRes(int res) {
        setUncheckedSummary(getContext().getResources().getString(res));
    }

    /**
     * Stores the text without notifyChanged, so it shows only when the row is next bound.
     */
    public void setCheckedSummary(String summary) {
        checkedSummary = summary;
    }

    public void setUncheckedSummary(String summary) {
        uncheckedSummary = summary;
    }

}
