package com.jalnerel.mobilecare.customview;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * preDraw listener. Remove itself and initialize layout
 * 
 */
class BannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final FreeRockBannerView banner;

    /**
     * Construct a {@link BannerPreDrawListener} for the specified Banner.
     * 
     * @param frbv
     *            the Banner
     */
    BannerPreDrawListener(FreeRockBannerView frbv) {
        this.banner = frbv;
    }

    /*
     * (non-Javadoc)
     * @see android.view.ViewTreeObserver.OnPreDrawListener#onPreDraw()
     */
    @Override
    public boolean onPreDraw() {
        // The listener removes itself first, so this setup runs only once.
        banner.getViewTreeObserver().removeOnPreDrawListener(this);

        // Height is fixXY times width; for example, 0.5 times 720 gives 360. A ratio of 0 or
        // less keeps the layout height.
        int height = banner.getHeight();
        if (banner.fixXY > 0) {
            ViewGroup.LayoutParams lp = banner.getLayoutParams();
            lp.height = (int)(banner.fixXY * banner.getWidth());
            height = lp.height;
        }

        // One dot per content item. The content is sized to the banner's width and resulting
        // height, and returning true lets this draw proceed.
        banner.setDotView(banner.pager.getImageCount());
        banner.pager.setLayoutParams(
                new FrameLayout.LayoutParams(banner.getWidth(), height));
        return true;
    }
}
