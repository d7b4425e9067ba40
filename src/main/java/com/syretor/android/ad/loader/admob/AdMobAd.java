/*
 * Wraps one loaded unified native ad so shared ad code can read its text and draw its icon and
 * main image. Each display method clears the target view, hides it when the base class's auto-hide
 * flag is set, and returns false when there is nothing to show. registerView binds the ad to its
 * native view and strips click listeners from the view tree. After onDestroy the ad field is null,
 * so the getters return null or their fallbacks.
 */
package com.syretor.android.ad.loader.admob;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syretor.android.ad.Ad;
import com.syretor.android.ad.loader.AdLoader;
import com.syretor.android.ad.utils.AdImageUtils;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class AdMobAd extends Ad {

    /**
     * Null once onDestroy has run, which is why every accessor checks it first.
     */
    private UnifiedNativeAd nativeAd;

    AdMobAd(AdLoader adLoader, UnifiedNativeAd nativeAd, boolean auto) {
        super(adLoader, auto);
        this.nativeAd = nativeAd;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public String getTitle() {
        CharSequence title = nativeAd != null ? nativeAd.getHeadline() : null;
        return null != title ? title.toString() : null;
    }

    @Override
    public String getDescription() {
        CharSequence description = nativeAd != null ? nativeAd.getBody() : null;
        return null != description ? description.toString() : null;
    }

    @Override
    public String getCallToAction() {
        CharSequence callToAction = nativeAd != null ? nativeAd.getCallToAction() : null;
        // An empty or missing call-to-action falls back to the label "GO", so this never returns
        // null.
        return TextUtils.isEmpty(callToAction) ? "GO" : callToAction.toString();
    }

    @Override
    public boolean displayIcon(ImageView icon) {
        // Prefers the ad's own icon. Only when there is none does it use the first main image,
        // passed to resizeBitmap with its shorter side as both dimensions.
        Bitmap bitmap = null;
        if (null != nativeAd) {
            NativeAd.Image sourceImage = nativeAd.getIcon();
            if (sourceImage != null) {
                Drawable drawable = sourceImage.getDrawable();
                bitmap = AdImageUtils.drawableToBitmap(drawable);
            } else {
                List<NativeAd.Image> sourceImages = nativeAd.getImages();
                if (sourceImages != null && !sourceImages.isEmpty()) {
                    NativeAd.Image image = sourceImages.get(0);
                    if (image != null) {
                        Drawable drawable = image.getDrawable();
                        bitmap = AdImageUtils.drawableToBitmap(drawable);
                        if (bitmap != null) {
                            // For a 1200x627 image, size is 627 and the bitmap is resized to 627
                            // by 627, so a wide image is made square for the icon slot.
                            final int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                            bitmap = AdImageUtils.resizeBitmap(bitmap, size, size);
                        }
                    }
                }
            }
        }
        // Reached when the ad is destroyed, has no icon and no usable first image, or
        // drawableToBitmap returned null.
        if (bitmap == null) {
            icon.setImageBitmap(null);
            if (isAutoHide()) {
                icon.setVisibility(View.GONE);
            }
            return false;
        }
        icon.setImageBitmap(bitmap);
        icon.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public boolean displayIcon(ImageView icon, float size) {
        // The size argument is ignored and the plain overload is used.
        return displayIcon(icon);
    }

    @Override
    public boolean displayImage(ImageView image) {
        List<NativeAd.Image> sourceImages = nativeAd != null ? nativeAd.getImages() : null;
        if (sourceImages == null || sourceImages.isEmpty()) {
            image.setImageDrawable(null);
            if (isAutoHide()) {
                image.setVisibility(View.GONE);
            }
            return false;
        }
        image.setImageDrawable(sourceImages.get(0).getDrawable());
        image.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public boolean displayAdChoicesIcon(Context context, FrameLayout layout) {
        // No separate choices icon is added; the layout is emptied and false is reported.
        layout.removeAllViews();
        return false;
    }

    @Override
    public Bitmap getImgBitmap() {
        List<NativeAd.Image> sourceImages = nativeAd != null ? nativeAd.getImages() : null;
        if (sourceImages != null && !sourceImages.isEmpty()) {
            return ((BitmapDrawable) sourceImages.get(0).getDrawable()).getBitmap();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard makes a second onDestroy call harmless, so destroy runs at most once per
        // wrapper.
        if (null != nativeAd) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void registerView(View adView, List<View> clickViews) {
        // Binding only happens for a UnifiedNativeAdView. Other views still get their click
        // listeners cleared below.
        if (adView instanceof UnifiedNativeAdView) {
            ((UnifiedNativeAdView) adView).setNativeAd(nativeAd);
        }
        // Clear click listeners on all views except the given ones and the container's last child.
        if (clickViews == null || clickViews.isEmpty())
            return;
        // The last child of adView is treated as the call-to-action view and is left untouched,
        // together with its subtree.
        ViewGroup adContainer = (ViewGroup)adView;
        clearClickListeners(adView, clickViews, adContainer.getChildAt(adContainer.getChildCount() - 1));
    }

    /**
     * Walks the tree depth first and removes the listener from each view not in clickViews. A view
     * that is in clickViews keeps its listener, but its children are still visited.
     */
    private void clearClickListeners(View rootView, List<View> clickViews, View ctaView) {
        // Stops here so that neither the call-to-action view nor any of its descendants loses its
        // listener.
        if (rootView == ctaView)
            return;

        if (!clickViews.contains(rootView)) {
            rootView.setOnClickListener(null);
        }

        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = viewGroup.getChildAt(i);
                clearClickListeners(childView, clickViews, ctaView);
            }
        }

    }
}
