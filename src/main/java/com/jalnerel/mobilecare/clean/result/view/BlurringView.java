package com.jalnerel.mobilecare.clean.result.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jalnerel.mobilecare.clean.notification.ui.customview.BlurUtils;

/**
 * Shows a blurred copy of another view (the clean result behind the shuffle ad): the view is drawn
 * at a quarter of its size, blurred, and stretched over this one.
 */
public class BlurringView extends View {

    private View blurredView;

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View view) {
        blurredView = view;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredView == null || blurredView.getWidth() == 0 || blurredView.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, blurredView.getWidth() / 4),
                Math.max(1, blurredView.getHeight() / 4), Bitmap.Config.ARGB_8888);
        Canvas small = new Canvas(bitmap);
        small.scale(0.25f, 0.25f);
        blurredView.draw(small);
        BlurUtils.blur(bitmap, 2, true);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        bitmap.recycle();
    }
}
