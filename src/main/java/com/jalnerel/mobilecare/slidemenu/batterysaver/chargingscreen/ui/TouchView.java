package com.jalnerel.mobilecare.slidemenu.batterysaver.chargingscreen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The overlay laid over the charging panel's ad; FragmentLockCharging shows it for MoPub ads. */
public class TouchView extends View {
    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
