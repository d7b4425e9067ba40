/*
 * Measures the pixel width of "SCAN" at 60 sp into fragment.scanTextSize, then has updateScanText
 * fit the localized scan text into that width. It runs once scanIcon has been laid out.
 */
package com.jalnerel.mobilecare.privacy;

import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;

class ScanTextSizeRunnable implements Runnable {

    final ScanHomeFragment fragment;

    ScanTextSizeRunnable(ScanHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        TextPaint paint = fragment.scanLabel.getPaint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 60, fragment.getResources().getDisplayMetrics()));
        fragment.scanTextSize = (int) Layout.getDesiredWidth("SCAN", paint);
        fragment.updateScanText();
    }
}
