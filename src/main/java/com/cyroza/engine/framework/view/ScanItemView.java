/*
 * Base for scan list rows: a subclass constructor calls super, then inflateLayout with its layout.
 * inflateLayout inflates into this frame (or into a given parent), loads the shared color fields
 * and hands the inflated root to bindViews. The helpers skip null views, so a layout that lacks a
 * view still binds. Clicks wired through setOnClickListener reach the subclass's onClick.
 */
package com.cyroza.engine.framework.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyroza.engine.framework.listener.ScanActionListener;
import com.cyroza.resources.Colors;

public abstract class ScanItemView extends FrameLayout implements
        View.OnClickListener {
    /**
     * Receives row actions; it may be null until set, so subclasses check it before use.
     */
    protected ScanActionListener scanResultListener;
    protected Context context;
    protected int resultTitleRiskyColor;
    protected int resultTitleBlackColor;
    protected int riskyColor;
    protected int blackColor;
    protected int systemAppColor;

    /**
     * 颜色获取
     */
    private void initAction() {
        riskyColor = getColor2(Colors.avl_risky_color);
        blackColor = getColor2(Colors.avl_black_color);
        systemAppColor = getColor2(Colors.avl_system_app_color);
        resultTitleRiskyColor = getColor2(Colors.avl_result_title_risky_color);
        resultTitleBlackColor = getColor2(Colors.avl_result_title_black_color);
    }

    /**
     * @Description:内部获取颜色接口
     */
    protected int getColor2(int resColorId) {
        // Reads through the constructor's context, so it works only after super(context) has run.
        return context.getResources().getColor(resColorId);
    }

    protected void inflateLayout(int res, ViewGroup parent) {
        View itemviewView = LayoutInflater.from(context).inflate(res,
                parent == null ? this : parent);
        //初始化颜色
        initAction();
        // Colors are loaded before bindViews so subclasses can use them right away.
        bindViews(itemviewView);
    }

    protected abstract void bindViews(View itemviewView);

    protected void setViewVisibility(View v, int visible) {
        if (v != null)
            v.setVisibility(visible);
    }

    protected void setViewBackground(View v, int bgId) {
        if (v != null)
            v.setBackgroundResource(bgId);
    }

    protected void setOnClickListener(View v) {
        if (v != null) {
            v.setOnClickListener(this);
        }
    }

    public ScanItemView(Context context) {
        super(context);
        this.context = context;
    }

    public void setScanResultListener(ScanActionListener scanResultListener) {
        this.scanResultListener = scanResultListener;
    }
}
