/*
 * Base screen for tabbed pages: a ViewPager filled by the subclass's adapter and a
 * PagerSlidingTabStrip bound to it. onCreate reads the start tab from the intent extra, using 0 if
 * it is absent. The subclass then calls initTabs or setupViews after super.onCreate. That call
 * inflates the layout, asks createPagerAdapter for the pages and shows currentTab. This class
 * listens for page changes and tab clicks itself and keeps currentTab equal to the selected page.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.TabClickListener;
import com.jalnerel.mobilecare.customview.lollipop.PagerSlidingTabStrip;
import com.jalnerel.mobilecare.framework.module.BaseFragmentAdapter;
import com.jalnerel.mobilecare.util.DisplayUtil;

import java.util.List;

/**
 * 有多个Tab的页面的基类
 */
public abstract class BaseTableActivity extends BaseActivity implements ViewPager.OnPageChangeListener, TabClickListener {

    public static final String TAB_INDEX_KEY = "tab_index";

    protected PagerSlidingTabStrip tabStrip;       // Lollipop版本的Tab控件
    protected ViewPager viewPager;
    protected int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 默认是第一个Tab
        Intent intentNeedTab = getIntent();
        currentTab = intentNeedTab != null ? intentNeedTab.getIntExtra(TAB_INDEX_KEY, 0) : 0;
    }

    /**
     * 初始化页面布局
     */
    protected void initTabs(int layoutId, int needTabIndex) {
        // A non-zero index overrides the intent's tab. Passing 0 keeps whatever onCreate read, so
        // this call cannot force tab 0 over an intent value.
        if (needTabIndex != 0) {
            currentTab = needTabIndex;
        }
        setupViews(layoutId);
    }

    protected void setupViews(int layoutId) {
        //初始化主页面控件
        initLayout(layoutId);
        viewPager = findViewById(R.id.viewpager);
        PagerAdapter viewPagerAdapter = createPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        // Keeps up to 5 pages on each side of the current one alive instead of destroying them.
        viewPager.setOffscreenPageLimit(5);
        // Selects the start tab before the strip is attached to the pager.
        viewPager.setCurrentItem(currentTab);
        viewPager.setBackgroundColor(getResources().getColor(R.color.bg_new_white));

        tabStrip = findViewById(R.id.tabstrip);
        tabStrip.setTextSize(16);
        tabStrip.setTextColorResource(R.color.labelc7);
        tabStrip.setSelectTextColorResource(R.color.btnblue);
        tabStrip.setUnderlineHeight(0);
        tabStrip.setTabPaddingLeftRight(DisplayUtil.dp2px(20F));
        tabStrip.setIndicatorHeight(DisplayUtil.dp2px(4F));
        //所有Tab中的文本都不转化为大写形式
        tabStrip.setAllCaps(false);

        tabStrip.setOnPageChangeListener(this);
        tabStrip.setOnTabClickListener(this);
        tabStrip.setViewPager(viewPager);

    }

    /**
     * 用于创建、注册各种Fragment页面的Adapter
     */
    protected abstract PagerAdapter createPagerAdapter();

    /**
     * Wraps the fragments and titles, in the order given, in a BaseFragmentAdapter on the support
     * fragment manager.
     */
    protected FragmentStatePagerAdapter createAdapter(String[] titleArray, List<? extends Fragment> fragmentItems) {
        BaseFragmentAdapter mAdatper = new BaseFragmentAdapter(getSupportFragmentManager(),
                fragmentItems, titleArray);
        return mAdatper;
    }

    @Override
    public boolean onTabClick(int index) {
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
