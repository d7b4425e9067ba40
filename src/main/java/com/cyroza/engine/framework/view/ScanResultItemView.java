/*
 * Shows one scan result row, or a list header, for a scanned app or file. setAvlData stores the
 * AppInfo, then fills text and the action button in three passes: content, risk colors, and a
 * system-app style. The system-app pass runs last, so it overrides the first two.
 * setMaliciousTitleStyle and setRiskTitleStyle instead turn the row into a header with a count.
 * Clicks on the content area and on the button are forwarded, with the stored AppInfo, to the
 * listener set on the base class.
 */
package com.cyroza.engine.framework.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.engine.util.AppUtils;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.ui.I18nDelegate;
import com.cyroza.engine.ui.widget.ResolveButton;
import com.cyroza.resources.Drawables;
import com.cyroza.resources.LayoutIds;
import com.cyroza.resources.Strings;
import com.cyroza.resources.ViewIds;

public class ScanResultItemView extends ScanItemView {
    private ImageView titleIcon;
    private TextView titleText;
    public ImageView resultIcon;
    public TextView contentName;
    private TextView contentText;
    private TextView familyText;
    private ResolveButton actionButton;
    private RelativeLayout contentLayout;
    private AppInfo appInfo;
    private RelativeLayout titleLayout;

    public ScanResultItemView(Context context) {
        super(context);
        // Inflating in the constructor means every view field is bound before any setter can run.
        inflateLayout(LayoutIds.avl_scan_restlu_item, null);
    }

    @Override
    public void bindViews(View itemView) {
        actionButton = (ResolveButton) itemView
                .findViewById(ViewIds.restlu_btn);
        resultIcon = itemView.findViewById(ViewIds.restlu_icon);
        titleIcon = itemView.findViewById(ViewIds.t_icon);
        titleText = itemView.findViewById(ViewIds.t_text);
        contentName = (TextView) itemView
                .findViewById(ViewIds.scan_content_name);
        contentText = itemView.findViewById(ViewIds.scan_content);
        titleText = itemView.findViewById(ViewIds.t_text);
        familyText = itemView.findViewById(ViewIds.scan_family);
        contentLayout = itemView.findViewById(ViewIds.layout_c);
        titleLayout = (RelativeLayout) itemView
                .findViewById(ViewIds.layout_title);
        // Only the button is registered here; the content area gets its listener in setAvlData, so
        // content clicks do nothing before data is set.
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches pass the stored AppInfo, which stays null until setAvlData succeeds.
        if (v == contentLayout) {
            if (scanResultListener != null) {
                scanResultListener.layoutClick(appInfo);
            }
        } else if (v == actionButton) {
            if (scanResultListener != null) {
                scanResultListener.uninstallClick(appInfo);
            }
        }
    }

    public void setAvlData(AppInfo other) {
        // A null item leaves the row showing whatever it showed before.
        if (other == null) {
            return;
        }
        appInfo = other;
        setOnClickListener(contentLayout);
        // 设置卸载按钮
        actionButton.setText(I18nDelegate.getInstance().getString(Strings.avl_uninstall));
        actionButton.setImageBg(Drawables.avl_uninstall_icon);
        bindAppInfo(other);
        applyRiskColors(other);
        // Runs last: for system apps (type 1) it replaces the button label and icon, hides the
        // family tag, and replaces the content text and color set just above.
        applySystemStyle(other);
    }

    /**
     * @Description:显示文件路径信息绑定
     */
    private void bindAppInfo(AppInfo appInfo) {
        // Files show their path; apps show a family tag and a description, both derived from the
        // virus name.
        if (appInfo.isFile()) {
            setViewVisibility(familyText, View.GONE);
            contentText.setText(appInfo.getPath());
        } else {
            setViewVisibility(familyText, View.VISIBLE);
            familyText.setText(
                    " " + AppUtils.getFamilyName(appInfo.getVirusName()) + I18nDelegate.getInstance().getString(Strings.avl_family));
            contentText.setText(AppUtils.getVirusDescription(appInfo.getVirusName(), context));
        }
    }

    /**
     * @Description:黑名单和风险名单文字颜色区分
     */
    private void applyRiskColors(AppInfo appInfo) {
        int riskLevel = appInfo.getRiskLevel();
        // Level 1 gets the black-list colors and level 2 the risky ones; any other level leaves
        // the text colors as they were.
        if (riskLevel == 1) {
            contentText.setTextColor(blackColor);
            familyText.setTextColor(blackColor);
            setViewBackground(familyText, Drawables.avl_danger_bg);
        } else if (riskLevel == 2) {
            contentText.setTextColor(riskyColor);
            familyText.setTextColor(riskyColor);
            setViewBackground(familyText, Drawables.avl_risky_bg);
        }
    }

    private void applySystemStyle(AppInfo appInfo) {
        // 系统软件显示处理
        if (appInfo.getAppType() == 1) {
            actionButton.setText(I18nDelegate.getInstance().getString(Strings.avl_forbidden));
            actionButton.setImageBg(Drawables.avl_blockup_icon);
            setViewVisibility(familyText, View.GONE);
            contentText.setTextColor(systemAppColor);
            contentText.setText(I18nDelegate.getInstance().getString(Strings.avl_system));
        }
    }

    public void setAvlData(Object data) {
        // A non-AppInfo argument throws ClassCastException here; null passes the cast and is
        // ignored by the typed overload.
        AppInfo other = (AppInfo) data;
        setAvlData(other);
    }

    public void setMaliciousTitleStyle(int count) {
        // 黑色标题显示处理
        setViewVisibility(titleLayout, View.VISIBLE);
        // Hides the content area so the row shows only the header.
        setViewVisibility(contentLayout, View.GONE);
        // Builds, for a count of 3, the localized black-list label followed by "(3)".
        StringBuilder sb = new StringBuilder();
        sb.append(I18nDelegate.getInstance().getString(Strings.avl_black));
        sb.append("(");
        sb.append(count);
        sb.append(")");
        titleText.setText(sb.toString());
        setViewBackground(titleIcon, Drawables.avl_black_list_icon);
        // Colors the whole row, not just the title area.
        setBackgroundColor(resultTitleBlackColor);
        titleText.setTextColor(blackColor);
    }

    public void setRiskTitleStyle(int count) {
        // 风险名单
        setViewVisibility(titleLayout, View.VISIBLE);
        setViewVisibility(contentLayout, View.GONE);
        StringBuilder sb = new StringBuilder();
        sb.append(I18nDelegate.getInstance().getString(Strings.avl_risky));
        sb.append("(");
        sb.append(count);
        sb.append(")");
        titleText.setText(sb.toString());
        setViewBackground(titleIcon, Drawables.avl_risky_list_icon);
        setBackgroundColor(resultTitleRiskyColor);
        titleText.setTextColor(riskyColor);
    }
}
