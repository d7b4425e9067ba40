/*
 * Runs the premium purchase screen: five pager pages, a buy button labelled with the stored price,
 * and a "try free" button whose visibility comes from the GCM config when it is usable or else
 * from the trial switch. BillingHelper is set up in onCreate and released in onDestroy. Its
 * callbacks set pendingAction, which startPurchase reads to either launch the purchase or show a
 * toast. A completed purchase upgrades the account, saves a PaymentInfo record and broadcasts
 * ACTION_PURCHASE_COMPLETE. An ACTION_PREMIUM_CLOSE message, registered here and unregistered in
 * onDestroy, finishes the screen.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockCirclePageIndicator;
import com.jalnerel.mobilecare.customview.FreeRockViewPager;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.fragment.BaseFragment;
import com.jalnerel.mobilecare.fragment.BaseFragmentAdapter;
import com.jalnerel.mobilecare.fragment.PremiumPageFragment;
import com.jalnerel.mobilecare.helper.BillingCallback;
import com.jalnerel.mobilecare.helper.BillingHelper;
import com.jalnerel.mobilecare.helper.PayToServerHelper;
import com.jalnerel.mobilecare.helper.PurchaseStateChecker;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.model.PaymentInfo;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.storage.GcmPrefs;
import com.jalnerel.mobilecare.storage.PurchaseStore;
import com.jalnerel.mobilecare.storage.TrialPrefs;
import com.jalnerel.mobilecare.util.Inventory;
import com.jalnerel.mobilecare.util.LogUtil;
import com.jalnerel.mobilecare.util.Purchase;
import com.jalnerel.mobilecare.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Premium purchase screen with five swipeable pages, a buy button and an optional free-trial
 * button. The BillingCallback callbacks decide what the buy flow does.
 */
public class PaymentPremiumActivity extends BaseActivity implements BillingCallback {
    FreeRockCirclePageIndicator pageIndicator;
    /**
     * Despite the names, modeTrial (0) is the value that launches the billing purchase and
     * modeSubscribe (1) only shows a toast.
     */
    private final int modeTrial = 0;
    private final int modeSubscribe = 1;
    /**
     * Stored as payment_method in every PaymentInfo this screen saves.
     */
    private final String paymentMethod = "0";
    /**
     * Starts at 0 (modeTrial), so startPurchase launches billing unless onSetupFailed or
     * onQueryFailed has run since. onRecoverable sets it back.
     */
    private int pendingAction;
    private BillingHelper billingHelper;
    private PurchaseStateChecker purchaseHelper;
    private PurchaseStore productConfig = new PurchaseStore();
    private TrialPrefs featureConfig = new TrialPrefs();
    private GcmPrefs gcmConfig = new GcmPrefs();
    MessageDialog dialog;
    private AccountPreferences userAccount = AccountPreferences.getInstance();
    ViewGroup rootView;
    View pagerFooter;
    View lastPageFooter;
    private FreeRockViewPager viewPager;
    private BaseFragmentAdapter pagerAdapter;
    private List<BaseFragment> pages;
    private RippleButton buyButton;
    private PayToServerHelper trialHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageCenter.getInstance().register(MessageCenter.ACTION_PREMIUM_CLOSE, messageListener);
        billingHelper = new BillingHelper(this);
        billingHelper.setup();
        purchaseHelper = new PurchaseStateChecker(this);
        initLayout(R.layout.activity_premium);
        leftButton.setText(getLocalizedString("try_free"));
        if (gcmConfig.isCanUseGcm()) {// 如果gcm配置生效
            LogUtil.debug("gcm use");
            // The GCM value is passed straight to setVisibility, so it has to be a View visibility
            // constant.
            leftButton.setVisibility(gcmConfig.getFreeTrial());
        } else {// gcm配置未生效
            LogUtil.debug("gcm not use");
            if (featureConfig.isButtonSwitchOn()) {
                leftButton.setVisibility(View.VISIBLE);
            } else {
                leftButton.setVisibility(View.GONE);
            }
        }
        initViews();
    }

    private void initViews() {
        buyButton = (RippleButton) findClickable(R.id.btn_pro);
        rootView = findViewById(R.id.root_layout);
        pagerFooter = findViewById(R.id.pager_footer);
        lastPageFooter = findViewById(R.id.last_page_footer);
        pages = new ArrayList<BaseFragment>();
        // Pages are indexed 0 to 4. An offscreen limit of 5 keeps all of them alive while swiping.
        for (int i = 0; i < 5; i++) {
            PremiumPageFragment fragment = new PremiumPageFragment();
            fragment.setPageIndex(i);
            pages.add(fragment);
        }
        pagerAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), pages);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(5);
        pageIndicator = findViewById(R.id.page_indicator);
        String price = productConfig.getPurchasePrice();
        // The same stored price string later becomes order_amt in onPurchased.
        buyButton.setText(formatString("buy_pro_str", price));
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(new PaymentPremiumPageChangeListener(this));
        // The buy button calls purchaseHelper.check(), so this listener has to be set before the
        // first click.
        purchaseHelper.setListener(new PaymentPremiumCallback(this));
    }

    @Override
    protected void onDestroy() {
        if (billingHelper != null) {
            billingHelper.release();
        }
        MessageCenter.getInstance().unregister(MessageCenter.ACTION_PREMIUM_CLOSE, messageListener);
        super.onDestroy();
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("amc_premium");
    }

    @Override
    protected void onSetupViews() {
        if (userAccount.isLoggedIn()) {// 已登录

            // A logged-in user whose trial has expired only sees a message. Otherwise one
            // PayToServerHelper is created on first use and reused for later checks.
            if (featureConfig.isTrialExpired()) {// trial过了
                this.showMessageDialog(getLocalizedString("free_trial_over"));
                return;
            }
            if (trialHelper == null) {
                trialHelper = new PayToServerHelper();
            }
            trialHelper.checkFreeTrial(this);

        } else {
            // A user who is not logged in is offered sign-up or cancel, and no trial check runs.
            dialog = new MessageDialog(this);
            LogUtil.debug("login tip");
            dialog.setMessage(this.getLocalizedString("get_trial_login_tip"));
            dialog.setPositiveButton(this.getLocalizedString("sign_up"), new PaymentPremiumAccountListener(this));
            dialog.setNegativeButton(this.getLocalizedString("cancel"), new PaymentPremiumDismissListener(this));
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper gets the first chance at each result. Only results it does not claim
        // reach the superclass.
        if (billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            LogUtil.debug("onActivityResult handled by IABUtil.");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void viewOnClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_pro) { // 订阅
            // The action is recorded on every tap, before the purchase state is checked.
            InstallTracker.recordAction(27);
            purchaseHelper.check();
        } else {
            super.viewOnClick(v);
        }
    }

    final void startPurchase() {
        // Any pendingAction other than the two modes does nothing.
        switch (pendingAction) {
            case modeTrial:
                billingHelper.launchPurchase(this, productConfig.getPurchaseSku());
                break;
            case modeSubscribe:
                ToastUtil.show(getString(R.string.alert_purchase_restore_str));
                break;

        }
    }

    @Override
    public void onNewIntentAction(Intent intent) {
        if (MessageCenter.ACTION_PREMIUM_CLOSE.equals(intent.getAction())){
            finish();
        }
    }

    /**
     * Both unavailable callbacks switch startPurchase to the toast path; onRecoverable switches
     * it back.
     */
    @Override
    public void onSetupFailed() {
        pendingAction = modeSubscribe;
    }

    @Override
    public void onQueryFailed() {
        pendingAction = modeSubscribe;
    }

    @Override
    public void onRecoverable() {
        pendingAction = modeTrial;
    }

    @Override
    public void onInventoryLoaded(Inventory inventory) {

    }

    @Override
    public void onSetupFinished() {

    }

    @Override
    public void onPurchased(Purchase purchase) {
        // The account type is set to 1 before the record is saved and the completion message is
        // sent.
        userAccount.setAccountType(1);
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.order_id = purchase.getOrderId();
        paymentInfo.order_type = productConfig.getPurchaseOrderType();
        paymentInfo.order_amt = productConfig.getPurchasePrice();
        paymentInfo.payment_method = paymentMethod;
        paymentInfo.subscription_id = productConfig.getPurchaseSku();
        paymentInfo.purchase_token = purchase.getToken();
        productConfig.savePaymentInfo(paymentInfo);
        // Sent only after savePaymentInfo, so listeners react after the record has been stored.
        MessageCenter.getInstance().send(MessageCenter.ACTION_PURCHASE_COMPLETE);
    }

    @Override
    public void onPurchaseFailed() {
        LogUtil.error("Purchase failed");
    }
}
