package com.jalnerel.mobilecare.customview.lollipop;

/**
 * A view group that draws a ripple behind its children.
 */
public interface RippleContainer extends CanvasDelegate {
}
