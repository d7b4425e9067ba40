package com.jalnerel.mobilecare.clean.result.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.cmcm.newssdk.ui.view.NewsTabView;

/**
 * The news card of the clean result list: the news SDK's tab view, shown once it holds news. With
 * the news SDK's stand-in (stubs/java, com.cmcm.newssdk) a refresh finds none, so it stays hidden.
 */
public class NewsItem {

    public void attach(Activity activity, LinearLayout container) {
        NewsTabView news = new NewsTabView(activity, null);
        news.initNewsTabView(false, 0);
        news.triggerNewsRefresh();
        news.setVisibility(news.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        container.addView(news);
    }
}
