/*
 * Battery screen with two tabs, mode settings and consumption, built on BaseTableActivity.
 * onCreate calls setupViews, which calls createPagerAdapter to add the two fragments.
 * initModeContent then shows the title-bar right icon and colours the tab indicator. Until
 * BatteryPrefs reports the modes initialized, it also starts BatteryModeLoadTask. onDataReady
 * opens BatteryPreferenceActivity.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.storage.BatteryPrefs;
import com.jalnerel.mobilecare.fragment.BaseScanFragment;
import com.jalnerel.mobilecare.helper.BatteryHelper;
import com.jalnerel.mobilecare.privacy.BatteryFragment;
import com.jalnerel.mobilecare.privacy.BatteryUsageFragment;
import com.jalnerel.mobilecare.preference.BatteryPreferenceActivity;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class BatteryMainActivity extends BaseTableActivity {
    /**
     * True once the battery host (BatteryGroupActivity) is gone; the charging screen clears it
     * when it flips back to this screen.
     */
    public static boolean batteryMainPaused = false;
    /**
     * Its isBatteryFirst flag is the one BatteryUpdateScreenActivity sets through
     * setBatteryFirst(true).
     */
    BatteryPrefs batterySettings = new BatteryPrefs();
    /**
     * Created only when the load task is started; otherwise it stays null.
     */
    BatteryHelper batteryHelper;
    /**
     * Filled by createPagerAdapter, and each call appends two fragments.
     */
    private List<BaseScanFragment> fragmentItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews(R.layout.activity_battery_main);
        initModeContent();
    }
    private void initModeContent(){
        rightIcon.setVisibility(View.VISIBLE);
        tabStrip.setIndicatorColorResource(R.color.btnblue_press);
        // Battery modes are loaded once; later visits skip the task once BatteryPrefs reports
        // them initialized.
        if (!batterySettings.isBatteryFirst()) {
            batteryHelper = new BatteryHelper();
            new BatteryModeLoadTask(this).execute(null, null);
        }

    }


    @Override
    protected void onDataReady() {
        // The preferences screen is not opened when isDoubleClick returns true.
        if(!isDoubleClick()){
            Intent intent = new Intent(BatteryMainActivity.this, BatteryPreferenceActivity.class);
            startActivity(intent);
        }
    }


    @Override
    protected PagerAdapter createPagerAdapter() {
        String[] tabTitles = new String[]{
                getLocalizedString("battery_item_config"),
                getLocalizedString("battery_consumption")
        };
        // Order matches tabTitles: index 0 is BatteryFragment and index 1 is BatteryUsageFragment.
        fragmentItems.add(new BatteryFragment());
        fragmentItems.add(new BatteryUsageFragment());
        return createAdapter(tabTitles, fragmentItems);

    }





    @Override
    protected void onResume() {
        Logger.logMessage("onResume");
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //修改界面的标题
    @Override
    protected Object getPageKey() {
        return getLocalizedString("battery");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
