package com.jalnerel.mobilecare.ads.model;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * The texts and images of one Facebook native ad, and the view it is registered on for clicks.
 */
public class FacebookAdInfo {
    private final String title;
    private final String body;
    private final String callToAction;
    private final Drawable icon;
    private final Drawable cover;
    private View registeredView;

    public FacebookAdInfo(String title, String body, String callToAction, Drawable icon, Drawable cover) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void loadIconImage(ImageView view) {
        view.setImageDrawable(icon);
    }

    public void loadCoverImage(ImageView view) {
        view.setImageDrawable(cover);
    }

    public void registerView(View view) {
        registeredView = view;
    }
}
