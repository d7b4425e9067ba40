package com.jalnerel.mobilecare.framework.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * On/off switch that a tap toggles; its listener hears the state each tap leaves (setChecked from
 * code stays silent, as CallPreferenceActivity, which sets it inside its listener, needs).
 */
public class ToggleButton extends android.widget.ToggleButton {

    public interface ToggleListener {
        void onCheckChanged(boolean isChecked);
    }

    public ToggleButton(Context context) {
        super(context);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isToggleOn() {
        return isChecked();
    }

    private ToggleListener toggleListener;

    public void setOnCheckChangedListener(final ToggleListener listener) {
        toggleListener = listener;
    }

    @Override
    public void toggle() {
        super.toggle();
        if (toggleListener != null) {
            toggleListener.onCheckChanged(isChecked());
        }
    }
}
