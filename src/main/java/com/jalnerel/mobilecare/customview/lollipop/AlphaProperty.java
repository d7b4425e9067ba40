/*
 * Animator property that reads and writes a RippleController's paint alpha, so an ObjectAnimator
 * can fade the ripple.
 */
package com.jalnerel.mobilecare.customview.lollipop;

import android.view.View;

class AlphaProperty extends android.util.Property
{
    final RippleController ripple;

    AlphaProperty(RippleController ripple,Class type,String propertyName)
    {
        super(type,propertyName);
        this.ripple = ripple;
    }

    @Override
    public Object get(Object object)
    {
        return getAlpha((View) object);
    }

    @Override
    public void set(Object object,Object value)
    {
        setAlpha((View) object,(Integer) value);
    }

    public Integer getAlpha(View view)
    {
        // The view argument is ignored; the value comes from the controller's shared paint.
        return ripple.ripplePaint.getAlpha();
    }

    public void setAlpha(View view,Integer alpha)
    {
        ripple.ripplePaint.setAlpha(alpha);
        // Invalidating on each write redraws the view on every animation frame.
        ripple.view.invalidate();
    }

}
