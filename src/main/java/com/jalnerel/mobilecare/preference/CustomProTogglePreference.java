/*
 * A settings row that stores one boolean under its preference key, defaulting to false, and draws
 * it with its own layout holding a toggle, an icon, a title and a summary. A click flips the
 * stored value, lets the change listener veto it, persists it and calls notifyChanged, which makes
 * the list rebind the row. onBindView then reads the stored value back and sets the toggle, the
 * title colour and the summary from it. The setters only change a field or the stored value and
 * then ask for a rebind, so none of them touch views directly.
 */
package com.jalnerel.mobilecare.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.RippleView;
import com.jalnerel.mobilecare.util.AppContext;

public class CustomProTogglePreference extends Preference {
    /**
     * Read from the first two attributes of the styled set in the constructor; either stays null
     * when its attribute is absent, which onBindView treats as no summary.
     */
    private String checkedSummary, uncheckedSummary;
    private boolean toggleVisible = true;
    private boolean iconVisible = true;
    private ImageView icon;

    public CustomProTogglePreference(Context context) {
        super(context);
    }

    public CustomProTogglePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProTogglePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // index 0: summary when checked, index 1: summary when unchecked
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.android.internal.R.styleable.CheckBoxPreference, defStyle, 0);
        checkedSummary = a.getString(0);
        uncheckedSummary = a.getString(1);
        a.recycle();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_type_custom_pro_toggle, parent, false);
    }

    @Override
    protected void onClick() {
        super.onClick();
        // The flip starts from the stored value, not from the toggle widget: with nothing stored
        // yet, the default false gives newValue true.
        boolean newValue = !getPersistedBoolean(false);
        // If the change listener returns false, the value is neither stored nor redrawn, so the
        // row keeps its old state.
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

        // The icon field is replaced on every bind, so it always points at the most recently bound
        // row view.
        icon = (ImageView) view.findViewById(R.id.item_type_custom_pro_toggle_icon);
        if (iconVisible) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        boolean checked = getPersistedBoolean(false);

        toggle.setChecked(checked);
        if (toggleVisible) {
            toggle.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the toggle's space, so the title and summary do not
            // shift sideways.
            toggle.setVisibility(View.INVISIBLE);
        }
        // A checked but disabled row gets the unchecked colour, so the colour reflects both state
        // and enabled flag.
        if(isEnabled() && checked){
            title.setTextColor(AppContext.get().getResources().getColor(R.color.clo_checked_item_text));
        }else {
            title.setTextColor(AppContext.get().getResources().getColor(R.color.clo_unchecked_item_text));
        }


        TextView summary = view.findViewById(android.R.id.summary);
        CharSequence summaryText = checked ? checkedSummary : uncheckedSummary;
        // A null or empty summary clears the text and removes the view with GONE, leaving the
        // title alone in the row.
        if (summaryText != null && summaryText.length() > 0) {
            summary.setText(summaryText);
            summary.setVisibility(View.VISIBLE);
        } else {
            summary.setText("");
            summary.setVisibility(View.GONE);
        }
    }

    public void setChecked(boolean checked) {
        // Stores the value directly and skips the change listener, unlike onClick.
        persistBoolean(checked);
        notifyChanged();
    }

    public void setToggleVisible(boolean visible) {
        toggleVisible = visible;
        notifyChanged();
    }

    public void setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
        notifyChanged();
    }

    private boolean extraFlag;

    public void setExtraFlag(boolean extraFlag) {
        this.extraFlag = extraFlag;
        notifyChanged();
    }

}
