package com.jalnerel.mobilecare.customview.lollipop;

/**
 * The ripple of a view group.
 */
public interface RippleTarget extends RippleLayer {
}
