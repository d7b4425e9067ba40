/*
 * A WebView that holds a thin horizontal progress bar as a child and keeps it pinned to the
 * visible top edge while the page scrolls.
 */
package com.jalnerel.mobilecare.customview.lollipop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {

    ProgressBar progressBar;

    public ProgressWebView (Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        progressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
        // The bar is 4 pixels tall at 0,0, and onScrollChanged casts these AbsoluteLayout params
        // back.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,4,0,0));


        addView(progressBar);
        setWebChromeClient(new ProgressWebChromeClient(this));
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // Child views scroll with the content, so the bar is moved to the scroll offset: scrolled
        // 300 down puts it at y=300, the visible top.
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(  l,   t,   oldl,   oldt);
    }



}
