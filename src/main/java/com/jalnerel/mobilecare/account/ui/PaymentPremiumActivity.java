/*
 * Shows the premium feature pager and sends the user either to the price selection screen or into
 * the free trial flow. onCreate registers for the payment_success message, sets the layout,
 * decides whether the trial title button shows, builds a five-page pager of PaymentFeatureFragment
 * and reports a statistic. The buy button opens PaymentSelectActivity. When payment_success
 * arrives, a success statistic is reported and this screen closes. onDestroy unregisters the same
 * key and receiver that onCreate registered.
 */
package com.jalnerel.mobilecare.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.account.helper.LogoutHelper;
import com.jalnerel.mobilecare.customview.FreeRockCirclePageIndicator;
import com.jalnerel.mobilecare.customview.FreeRockViewPager;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.framework.module.FragmentListAdapter;
import com.jalnerel.mobilecare.framework.ui.BaseActivity;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.gcm.GcmSettingsDao;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.statistic.StatisticReporter;

import java.util.ArrayList;
import java.util.List;

import subscription.SubscriptionState;
import subscription.UserAccountState;

public class PaymentPremiumActivity extends BaseActivity {

    /**
     * Kept in a field so the anonymous button listeners can dismiss it; a new dialog is created on
     * each trial click while logged out.
     */
    private MessageDialog trialDialog;
    /**
     * Shared singleton state: subscriptionState decides trial button visibility, and
     * accountManager drives the login and trial-expiry branches.
     */
    private SubscriptionState subscriptionState = SubscriptionState.getInstance();
    private GcmSettingsDao gcmHelper = new GcmSettingsDao();
    protected UserAccountState accountManager = UserAccountState.getInstance();

    @Override
    protected Object getTitleText() {
        return getLocalizedString("amc_premium");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy; both must use the same key string and
        // receiver, or the receiver stays registered after the activity is gone.
        MessageCenter.getInstance()
                .register("com.jalnerel.mobilecare.event.payment_success", messageReceiver);
        setContentLayout(R.layout.G3);
        titleRightButton.setText(getLocalizedString("try_free"));
        // When gcmHelper is in use, it supplies the visibility value directly. Otherwise trial
        // availability picks VISIBLE or GONE, and GONE also removes the button from the layout
        // space.
        if (gcmHelper.isInUse()) {
            DebugLog.print("gcm use");
            titleRightButton.setVisibility(gcmHelper.getTrialVisibility());
        } else {
            DebugLog.print("gcm not use");
            if (subscriptionState.isTrialAvailable()) {
                titleRightButton.setVisibility(View.VISIBLE);
            } else {
                titleRightButton.setVisibility(View.GONE);
            }
        }
        // Runs after setContentLayout because it looks up the pager, indicator and buy button in
        // that layout.
        setupPager();

        StatisticReporter.report(120, "show_select_price");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance()
                .unregister("com.jalnerel.mobilecare.event.payment_success", messageReceiver);
    }

    @Override
    protected void onTitleRightClick() {
        showTrialDialog();
    }

    /**
     * Has three outcomes. Logged in with an expired trial shows a toast. Logged in with the trial
     * not expired runs LogoutHelper. Not logged in shows a dialog offering sign-up or cancel.
     */
    private void showTrialDialog() {
        if (accountManager.isLoggedIn()) {
            if (accountManager.isTrialExpired()) {
                showToast(getLocalizedString("free_trial_expire"));
            } else {
                LogoutHelper logoutHelper = new LogoutHelper(this);
                logoutHelper.execute();
            }
        } else {
            // Not logged in: ask the user to sign up before getting the trial
            trialDialog = new MessageDialog(this);
            DebugLog.print("login tip");
            trialDialog.setContentText(getLocalizedString("get_trial_login_tip"));
            trialDialog.setConfirmButton(getLocalizedString("sign_up"), new MessageDialog.DialogButtonListener() {

                @Override
                public void onButtonClick(Button button) {
                    trialDialog.dismiss();
                    // Opens AccountManagerActivity with extra "param3" set to true.
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance and clears the
                    // activities above it, and finish removes this screen as well.
                    Intent intent = new Intent();
                    intent.setClass(PaymentPremiumActivity.this,
                            AccountManagerActivity.class);
                    intent.putExtra("param3", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            trialDialog.setCancelButton(getLocalizedString("cancel"), new MessageDialog.DialogButtonListener() {

                @Override
                public void onButtonClick(Button button) {
                    trialDialog.dismiss();
                }
            });

            trialDialog.show();
        }
    }

    @Override
    protected void viewOnClick(View v) {
        // Only the buy button id is handled here; setupPager fetches that button through
        // findViewWithClick.
        if (v.getId() == R.id.g5) {
            Intent intent = new Intent(this, PaymentSelectActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onMessageReceived(Intent intent) {
        // Checks the action so that other messages delivered here are ignored; only a successful
        // payment closes the screen.
        if ("com.jalnerel.mobilecare.event.payment_success".equals(intent.getAction())) {
            StatisticReporter.report(122, "buy_success");
            finish();
        }
    }

    private void setupPager() {
        TextView buyButton = (RippleButton) findViewWithClick(R.id.g5);

        List<Fragment> fragmentList = new ArrayList<>();
        PaymentFeatureFragment featureFragment;

        // Five feature pages, the last one being the feature comparison table
        for (int i = 0; i < 5; i++) {
            featureFragment = new PaymentFeatureFragment();
            featureFragment.setPageIndex(i);
            fragmentList.add(featureFragment);
        }

        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragmentList);

        FreeRockViewPager pager = findViewById(R.id.ef);
        // A limit of 5 exceeds the four pages that are ever off-screen, so the pager keeps every
        // page's view alive and swiping never recreates them.
        pager.setOffscreenPageLimit(5);
        FreeRockCirclePageIndicator indicator = findViewById(R.id.db);

        buyButton.setText(getLocalizedString("pro_start_buy"));

        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
    }

}
