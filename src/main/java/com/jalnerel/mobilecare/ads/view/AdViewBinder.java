package com.jalnerel.mobilecare.ads.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.ads.model.AdInfo;
import com.jalnerel.mobilecare.ads.model.FacebookAdInfo;
import com.jalnerel.mobilecare.ads.model.GoogleAdInfo;

/**
 * Puts a loaded native ad into a container: the ad panel (title, text, icon, cover, the close mark
 * and the call-to-action button) is inflated into it at the given width and filled from the ad.
 * With the ad stand-ins (ads.manager.AdManager) no ad ever loads, so the screens that call this
 * never reach it.
 */
public final class AdViewBinder {

    private AdViewBinder() {
    }

    public static View bind(Activity activity, AdInfo ad, ViewGroup container, int width) {
        container.removeAllViews();
        View panel = LayoutInflater.from(activity).inflate(R.layout.ad_native_panel, container, false);
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        params.width = width;
        panel.setLayoutParams(params);
        container.addView(panel);

        TextView title = panel.findViewById(R.id.ad_title);
        TextView desc = panel.findViewById(R.id.ad_desc);
        ImageView icon = panel.findViewById(R.id.icon_ads);
        ImageView cover = panel.findViewById(R.id.cover_ads);
        Button cta = panel.findViewById(R.id.ad_cta);
        if (ad == null) {
            return panel;
        }
        if (ad.isFacebookAd() && ad.getFacebookAd() != null) {
            FacebookAdInfo fb = ad.getFacebookAd();
            title.setText(fb.getTitle());
            desc.setText(fb.getBody());
            cta.setText(fb.getCallToAction());
            fb.loadIconImage(icon);
            fb.loadCoverImage(cover);
            fb.registerView(panel);
        } else if (ad.getGoogleAd() != null) {
            GoogleAdInfo google = ad.getGoogleAd();
            title.setText(google.getHeadline());
            desc.setText(google.getBody());
            cta.setText(google.getCallToAction());
        }
        return panel;
    }
}
