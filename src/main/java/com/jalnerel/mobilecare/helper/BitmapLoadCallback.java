/*
 * Sizes a promotion banner to the full width of its parent and to a height that keeps the bitmap's
 * aspect ratio, then shows the bitmap. Nothing happens if the view or bitmap is null or the
 * activity is finishing.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class BitmapLoadCallback implements ImageLoadCallback {
    private ImageView imageView;
    final PromotionAdController owner;

    public BitmapLoadCallback(PromotionAdController owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public void onImageLoaded(ImageView view, Bitmap bmp) {
        if (view != null && !owner.activity.isFinishing() && bmp != null) {
            RelativeLayout.LayoutParams lp = null;
            // The height scales by the width ratio: a 1080-wide view and a 540x300 bitmap give
            // 600. The width comes from the view passed in, while the params go to the stored
            // imageView.
            int newHeight = (int) (((float) view.getWidth() / (float) bmp.getWidth()) * (float) bmp.getHeight());
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bmp);
        }
    }
}
