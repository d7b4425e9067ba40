package com.cmcm.newssdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the news SDK's tab view (the SDK and its news server are not served): an empty
 * frame; a refresh finds no news.
 */
public class NewsTabView extends FrameLayout {

    public NewsTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initNewsTabView(boolean showSettings, int refreshInterval) {
    }

    public void triggerNewsRefresh() {
    }

    public void dismissNewsTabView() {
    }
}
