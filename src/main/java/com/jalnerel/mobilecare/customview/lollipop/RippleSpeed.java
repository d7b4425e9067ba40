/*
 * Speed setting for RippleController; only NORMAL is tested, in cancelAnimations.
 */
package com.jalnerel.mobilecare.customview.lollipop;

public enum RippleSpeed
{
    NORMAL, FAST;
}
