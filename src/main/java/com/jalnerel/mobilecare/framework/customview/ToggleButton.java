package com.jalnerel.mobilecare.framework.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch that a tap toggles; its listener hears every change of state.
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

    public void setOnCheckChangedListener(final ToggleListener listener) {
        setOnCheckedChangeListener(listener == null ? null : new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                listener.onCheckChanged(isChecked);
            }
        });
    }
}
