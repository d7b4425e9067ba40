package com.jalnerel.mobilecare.customview;

/**
 * Edge Side.
 * 
 */
enum Side {
    /** left side. */
    LEFT,
    /** right side. */
    RIGHT
}
