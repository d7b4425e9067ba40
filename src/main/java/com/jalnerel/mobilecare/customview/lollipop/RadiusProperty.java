/*
 * Animator property that reads and writes a RippleController's ripple radius, used for both enter
 * and exit animations.
 */
package com.jalnerel.mobilecare.customview.lollipop;

import android.view.View;

class RadiusProperty extends android.util.Property
{
    final RippleController ripple;

    RadiusProperty(RippleController ripple,Class type,String propertyName)
    {
        super(type,propertyName);
        this.ripple = ripple;
    }

    @Override
    public Object get(Object object)
    {
        return getRadius((View) object);
    }

    @Override
    public void set(Object object,Object value)
    {
        setRadius((View) object,(Float) value);
    }

    public Float getRadius(View view)
    {
        // Ignores the view argument and reads the controller's radius field.
        return ripple.radius;
    }

    public void setRadius(View view,Float radius)
    {
        ripple.radius = radius;
        // Each animated write forces a redraw, so the circle grows frame by frame.
        ripple.view.invalidate();
    }

}
