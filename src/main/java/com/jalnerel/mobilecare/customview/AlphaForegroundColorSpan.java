/*
 * Text span that paints with its foreground color's red, green and blue, but with an alpha taken
 * from mAlpha, a fraction set by setAlpha.
 */
package com.jalnerel.mobilecare.customview;

import android.graphics.Color;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class AlphaForegroundColorSpan extends ForegroundColorSpan{
    private float mAlpha;

    protected AlphaForegroundColorSpan() {
        super(0);
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(mAlpha);
    }

    public void updateDrawState(TextPaint ds) {
        ds.setColor(blendedColor());
    }

    private int blendedColor() {
        int foreground = getForegroundColor();
        // mAlpha 0.5 gives (int)127.5 = 127. The color passed to super is 0, so red, green and
        // blue are 0.
        return Color.argb((int)(mAlpha * 255), Color.red(foreground), Color.green(foreground),
                Color.blue(foreground));
    }

}
