/*
 * Builds the junk-size warning and flips scanLabel over to junkLabel to show it. updateWarnings
 * registers it as a one-shot layout listener on scanLabel, so the width read here is the laid-out
 * width.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.res.Resources;
import android.text.TextPaint;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.SizeFormatter;
import com.jalnerel.mobilecare.util.StringUtils;

class JunkTextRunnable implements Runnable {

    final ScanHomeFragment fragment;

    JunkTextRunnable(ScanHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int width = fragment.scanLabel.getWidth();
        TextPaint textPaint = fragment.junkLabel.getPaint();
        String junkText = fragment.getLocalString("warning_sign_junkfile");
        // The warning line is fitted to scanLabel's width, starting at 33 sp and shrinking toward
        // 14 sp.
        int processSize = (int) fragment.measureTextSize(textPaint, junkText, 33, 14, width);
        String[] sizes = SizeFormatter.splitSize(fragment.lastJunkSize, 2);
        Resources resources = fragment.getResources();
        int sizeTextSize = resources.getDimensionPixelOffset(R.dimen.shp_junk_round_text_size);
        int sizeUnitSize = resources.getDimensionPixelOffset(R.dimen.shp_junk_round_unit_size);
        // Three spans: size number, size unit, then the warning on its own line, each paired with
        // the entry at the same index in textSizes.
        String[] contents = {sizes[0], sizes[1], "\n" + junkText};
        int[] textSizes = {sizeTextSize, sizeUnitSize, processSize};
        fragment.junkLabel.setText(StringUtils.buildSizedText(contents, textSizes));
        fragment.flipViews(fragment.scanLabel, fragment.junkLabel);
    }
}
