/*
 * Shows the promotion for product position 3 with a title, a description and two buttons labelled
 * from the product's button texts, and records when it was shown. Close and the primary button
 * record action 44 and finish; the secondary button opens the product's download URL, records 45
 * and finishes. The back key also records 44 before normal back handling.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.NewProductManager;
import com.jalnerel.mobilecare.model.NewProductInfo;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.storage.NewProductConfig;

public class AppLaunchADActivity extends BaseActivity {
    private NewProductInfo adInfo;
    private TextView titleView;
    private TextView descView;
    private Button primaryButton;
    private Button secondaryButton;
    @Override
    protected void initComponents() {
        super.initComponents();
        adInfo = NewProductManager.findProductForPosition(3);
        // Two labels are required because the buttons read indexes 0 and 1.
        if(adInfo == null || adInfo.mBtns == null || adInfo.mBtns.length < 2) {
            finish();
        }
        // The show time is recorded whenever this runs, including after finish was called above.
        NewProductConfig.getInstance().setLaunchAppShowTime(System.currentTimeMillis());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The views are built only when product info with at least two button labels was found.
        if(adInfo != null && adInfo.mBtns != null && adInfo.mBtns.length >= 2) {
            setContentView(R.layout.app_launch_ad);
            findClickable(R.id.btn_close);
            titleView = findViewById(R.id.pageContent1);
            titleView.setText(adInfo.mTitle);
            descView = findViewById(R.id.app_desc);
            descView.setText(adInfo.mAppDesc);
            primaryButton = (Button) findClickable(R.id.btn_primary);
            primaryButton.setText(adInfo.mBtns[0]);
            secondaryButton = (Button) findClickable(R.id.btn_secondary);
            secondaryButton.setText(adInfo.mBtns[1]);
        }
    }

    @Override
    protected boolean shouldUseStatusBarTint() {
        return false;
    }

    @Override
    protected void viewOnClick(View view) {
        int id = view.getId();
        // Close and the primary button are counted as the same dismissal action, 44.
        if(id == R.id.btn_close || id == R.id.btn_primary){
            InstallTracker.recordAction(44);
            finish();
        }else if(id == R.id.btn_secondary) {
            NewProductManager.openDownloadUrl(adInfo);
            InstallTracker.recordAction(45);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            InstallTracker.recordAction(44);
        }
        // The back key still gets default handling after being recorded.
        return super.onKeyDown(keyCode, event);
    }
}
