/*
 * Applies RippleController to a ViewGroup that also implements RippleContainer, and marks the
 * result as a RippleTarget. It adds no behaviour of its own; all ripple drawing and touch handling
 * come from RippleController.
 */
package com.jalnerel.mobilecare.customview.lollipop;

import android.content.Context;
import android.view.ViewGroup;

public class ReboundRippleViewGroup<E extends ViewGroup & RippleContainer>
        extends RippleController<E> implements RippleTarget {
    public ReboundRippleViewGroup(Context context, E view) {
        super(context, view);
    }
}
