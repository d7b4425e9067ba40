package com.jalnerel.mobilecare.customview;

/**
 * A layer of a FreeRockRotateSurfaceView with the angle it has turned to.
 */
class RotatingItemHolder {
    FreeRockRotateSurfaceView.LayerInfo item;
    float angle;
}
