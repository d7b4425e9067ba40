/*
 * Shows an ad cover in a RelativeLayout that holds two stacked children: a MediaView for native
 * ads and a center-cropped ImageView for plain image URLs. showNativeAd and loadImage each hide
 * the other child before showing their own. The autoPlay flag reaches the media view only when a
 * native ad is shown, and loading an image sets the media view's autoplay back to false.
 */
package com.jalnerel.mobilecare.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.jalnerel.mobilecare.ads.image.AdImageLoader;

public class CoverImageView extends RelativeLayout {

    private Context context;
    
    private ImageView coverImage;
    
    private MediaView mediaView;
    
    /**
     * Kept apart from the view so a setAutoPlay made before showNativeAd still applies when the
     * media view is shown.
     */
    private boolean autoPlay = true;
    
    public CoverImageView(Context context) {
        this(context, null);
    }
    
    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mediaView = new MediaView(context);
        mediaView.setVisibility(View.GONE);
        mediaView.setAutoplay(false);
        addView(mediaView);
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImage);
    }
    
    public void showNativeAd(NativeAd nativeAd) {
        coverImage.setVisibility(View.GONE);
        mediaView.setVisibility(View.VISIBLE);
        mediaView.setAutoplay(autoPlay);
        mediaView.setNativeAd(nativeAd);
    }

    public void loadImage(String url) {
        mediaView.setVisibility(View.GONE);
        mediaView.setAutoplay(false);
        coverImage.setVisibility(View.VISIBLE);
        AdImageLoader.loadImage(context, coverImage, url);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        mediaView.setAutoplay(autoPlay);
    }
}
