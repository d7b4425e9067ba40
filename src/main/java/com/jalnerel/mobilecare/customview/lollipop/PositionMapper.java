/*
 * Declares a two-way mapping of integer positions, from original to new and from new to original.
 */
package com.jalnerel.mobilecare.customview.lollipop;

public interface PositionMapper
{
    public int mapForward(int originalPosition);
    public int mapBackward(int newPosition);
}
