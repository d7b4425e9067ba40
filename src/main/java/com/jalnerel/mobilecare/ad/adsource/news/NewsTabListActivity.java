/*
 * Hosts the news SDK's tabbed list. initData registers a fixed channel list and display flags on
 * the SDK singletons. initView inflates the layout and initialises the tab view. The view is
 * refreshed on every resume and dismissed on every pause, and key presses go to the SDK's view
 * manager before the activity handles them.
 */
package com.jalnerel.mobilecare.ad.adsource.news;

import android.os.Bundle;
import android.view.KeyEvent;

import com.cmcm.newssdk.NewsSdk;
import com.cmcm.newssdk.NewsUISdk;
import com.cmcm.newssdk.manager.NewsViewManager;
import com.cmcm.newssdk.onews.model.ONewsScenario;
import com.cmcm.newssdk.ui.view.NewsTabView;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsTabListActivity extends BaseActivity {

    private NewsTabView newsTabView;

    @Override
    protected void initData() {
        super.initData();

        // The scenario list is set before the UI flags. The channel order in the list is the order
        // given to the SDK.
        loadScenarios();

        NewsUISdk.INSTANCE.setScenarioSettingEnabled(false);
        NewsUISdk.INSTANCE.setDetailViewShowType(2);
        NewsUISdk.INSTANCE.setDetailActionBarShowType(3);
        NewsUISdk.INSTANCE.setActionBarHidden(false);
        NewsUISdk.INSTANCE.setStatusBarHidden(true);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // newsTabView is assigned here, and onResume and onPause use it without a null check.
        setContentView(R.layout.activity_news_tab);

        newsTabView = findViewById(R.id.view_news);
        newsTabView.initNewsTabView(false, 600);
        newsTabView.setFocusable(true);
    }

    /**
     * Builds 19 scenarios, one per channel id, in exactly the order written. Reordering these
     * lines reorders what the SDK receives.
     */
    private void loadScenarios() {
        List<ONewsScenario> datas = new ArrayList<>();

        datas.add(createScenario((byte) 0));
        datas.add(createScenario((byte) 50));
        datas.add(createScenario((byte) 29));
        datas.add(createScenario((byte) 1));
        datas.add(createScenario((byte) 2));
        datas.add(createScenario((byte) 4));
        datas.add(createScenario((byte) 3));
        datas.add(createScenario((byte) 6));
        datas.add(createScenario((byte) 16));
        datas.add(createScenario((byte) 15));
        datas.add(createScenario((byte) 8));
        datas.add(createScenario((byte) 42));
        datas.add(createScenario((byte) 12));
        datas.add(createScenario((byte) 10));
        datas.add(createScenario((byte) 5));
        datas.add(createScenario((byte) 9));
        datas.add(createScenario((byte) 26));
        datas.add(createScenario((byte) 18));
        datas.add(createScenario((byte) 22));

        NewsSdk.INSTANCE.setONewsScenarios(datas);
    }

    /**
     * Every scenario shares the same first two fixed byte arguments and differs only in the
     * channel id.
     */
    private ONewsScenario createScenario(byte channelId) {
        return ONewsScenario.create(
                (byte) 1,
                (byte) 1,
                channelId);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each return to the foreground, including the first start.
        newsTabView.triggerNewsRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();

        newsTabView.dismissNewsTabView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a key press is offered to the manager, and held-key repeats go
        // straight to the activity. When the manager returns true the event is consumed.
        if (event.getRepeatCount() == 0
                && NewsViewManager.getInstance(getApplication()).onKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
