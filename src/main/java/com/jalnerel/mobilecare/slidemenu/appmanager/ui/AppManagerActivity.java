/*
 * Hosts the app manager screen as a tabbed activity whose pages are built in createPagerAdapter:
 * delete, APK and preinstall pages always, plus a move page only when the feature checker reports
 * support. The page list order sets each tab index, so the TAB_ constants and the title array must
 * follow the same order. Tab and key events are forwarded to the page at currentTab.
 */
package com.jalnerel.mobilecare.slidemenu.appmanager.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BaseTableActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import feature.FeatureChecker;

public class AppManagerActivity extends BaseTableActivity implements
        View.OnClickListener {

    // 卸载
    public final static int TAB_DELETE = 0;
    // APK
    public final static int TAB_APK = 1;
    // 预装应用
    public final static int TAB_PREINSTALL = 2;

    /**
     * Index of the fourth page, and also the tab count used to drop the move title when moving
     * isn't supported.
     */
    public final static int TAB_MOVE = 3;

    public static final int TAB_OTHER =4;

    /**
     * 页面列表
     */
    private List<AppManagerPage> pageList = new ArrayList<AppManagerPage>();

    /**
     * Set from the feature checker each time createPagerAdapter runs.
     */
    private boolean moveEnabled = false; //true = 显示转移应用tab
    private FeatureChecker featureChecker; //特性检测

    public AppManagerActivity() {
        featureChecker = new FeatureChecker();
    }

    @Override
    protected Object getHeaderTitle() {
        return getLanguageString("app_manager");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.Q4);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only this view id closes the activity; clicks on any other view are ignored.
            case R.id.Am:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        // 转移应用页面仅在支持时显示
        moveEnabled = featureChecker.isAppMoveSupported();

        // Titles are in page order, so title i labels page i.
        String[] titles = new String[]{getLanguageString("app_manager_categroy_appdelte"), getLanguageString("app_manager_categroy_apk"),
                getLanguageString("app_manager_preinstall"),getLanguageString("app_manager_categroy_appmove")};

        pageList.add(new AppDeletePage());
        pageList.add(new ApkPage());
        pageList.add(new PreinstalledPage());
        if(moveEnabled){
            pageList.add(new AppMovePage());
        } else {
            // Example: without move support, copyOf(titles, 3) keeps the delete, APK and
            // preinstall titles, matching the three pages added.
            titles = Arrays.copyOf(titles, TAB_MOVE);
        }

        return buildPagerAdapter(titles, pageList);
    }

    @Override
    public void onOptionItemClick(int id) {
        super.onOptionItemClick(id);
    }

    @Override
    public boolean handleTabEvent(int i) {
        // currentTab indexes pageList in the order pages were added.
        return pageList.get(currentTab).handleTabEvent(i);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Drops page references when the activity is destroyed.
        if (pageList != null) {
            pageList.clear();
            pageList = null;
        }
        super.onDestroy();
    }

    /**
     * The base key handling runs only when the current page returns false, because of the
     * short-circuit ||.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 先交给当前页面处理按键
        return pageList.get(currentTab).onKeyDown(keyCode, event) || super.onKeyDown(keyCode,event);
    }
}
