/*
 * Shows the premium upgrade screen: yearly and monthly prices, a feature comparison list and an
 * optional free-trial link, with a header bar that fades in as the content scrolls. Both buy
 * buttons call PurchaseStateChecker.check(), whose callback, wired in setupListeners, runs
 * startPurchase. Billing callbacks set purchaseMode, which decides whether a purchase goes through
 * BillingHelper as a subscription or opens a code-purchase web page. A completed purchase is
 * recorded through ProductManager and announced as a commit event, and an intent carrying the
 * payment-success action closes the screen.
 */
package com.jalnerel.mobilecare.account.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.BillingCallback;
import com.jalnerel.mobilecare.helper.BillingHelper;
import com.jalnerel.mobilecare.helper.Callback;
import com.jalnerel.mobilecare.helper.PayToServerHelper;
import com.jalnerel.mobilecare.helper.PurchaseStateChecker;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.account.manager.ProductManager;
import com.jalnerel.mobilecare.storage.TrialPrefs;
import com.jalnerel.mobilecare.model.PaymentInfo;
import com.jalnerel.mobilecare.customview.lollipop.ObservableScrollView;
import com.jalnerel.mobilecare.customview.lollipop.ScrollListener;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.activity.AccountManagerActivity;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.util.IntentUtils;
import com.jalnerel.mobilecare.util.LogUtil;
import com.jalnerel.mobilecare.util.Inventory;
import com.jalnerel.mobilecare.util.NetworkUtil;
import com.jalnerel.mobilecare.util.Purchase;
import com.jalnerel.mobilecare.util.IabResult;
import com.jalnerel.mobilecare.storage.GcmPrefs;
import com.jalnerel.mobilecare.statistic.InstallTracker;

/**
 * Acts as its own click listener for the back, trial and buy views, and as the BillingCallback for
 * the BillingHelper it creates.
 */
public class PaymentPremium2Activity extends BaseActivity implements View.OnClickListener, BillingCallback {

    private RelativeLayout llTop;
    private ImageView ivBack;
    private TextView tvFreeTrial;
    private ObservableScrollView scrollContent;
    private TextView tvTitleYear, tvMoneyYear, tvMoneySave, tvTitleMonth, tvMoneyMonth;
    private RadioButton rbYear, rbMonth;
    private Button btnBuyNow, btnBuyNowBelow;
    private TextView tvFeature, tvFree, tvPro, tvCleanDeepScan, tvPowerGameBooster, tvBatterySaver, tvNotifyClean,
    tvScheduleScan, tvPaymentSecurity, tvAntiPhishing, tvDatabaseUpdate, tvRemoteWipe, tvMultiDeviceSupport,
    tvNoAd, tvSupport;

    private MessageDialog messageDialog;
    private PayToServerHelper freeTrialHelper;

    /**
     * These helpers are created once per activity instance and read throughout: licenseState and
     * trialManager control the trial link, and productManager holds the selected product from
     * selection through to payment commit.
     */
    private GcmPrefs licenseState = new GcmPrefs();
    private ProductManager productManager = new ProductManager();
    private TrialPrefs trialManager = new TrialPrefs();
    private AccountPreferences accountManager = AccountPreferences.getInstance();
    private BillingHelper iabHelper;

    /**
     * purchaseMode is never set in onCreate, so it starts at Java's default 0, which equals
     * modeSubscription until a billing callback changes it.
     */
    private final int modeSubscription = 0;
    private final int modeCodePurchase = 1;
    /**
     * Sent as payment_method for every purchase recorded in onPurchased.
     */
    private final String paymentMethodCode = "0";
    private int purchaseMode;
    private PurchaseStateChecker purchaseButtonHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before bindTexts and setupListeners because both dereference the view
        // fields. purchaseButtonHelper must exist before setupListeners, which sets its listener.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_pro);

        InstallTracker.recordAction(100);

        // Registered here and removed in onDestroy with the same event name and listener, so the
        // two calls must stay paired.
        MessageCenter.getInstance().register("com.jalnerel.mobilecare.event.payment_success", messageListener);

        iabHelper = new BillingHelper(this);
        iabHelper.setup();
        purchaseButtonHelper = new PurchaseStateChecker(this);
        initViews();
        bindTexts();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        // The release happens before the event is unregistered and before the base class is torn
        // down.
        if (iabHelper != null) {
            iabHelper.release();
        }

        MessageCenter.getInstance().unregister("com.jalnerel.mobilecare.event.payment_success", messageListener);
        super.onDestroy();
    }

    private void initViews() {
        llTop = findViewById(R.id.ll_top);
        ivBack = findViewById(R.id.iv_back);
        tvFreeTrial = findViewById(R.id.tv_free_trial);
        scrollContent = findViewById(R.id.scroll_content);
        tvTitleYear = findViewById(R.id.tv_title_year);
        tvMoneyYear = (TextView) findViewById(R.id.tv_money_year);
        tvMoneySave = (TextView) findViewById(R.id.tv_money_save);
        tvTitleMonth = (TextView) findViewById(R.id.tv_title_month);
        tvMoneyMonth = (TextView) findViewById(R.id.tv_money_month);
        rbYear = findViewById(R.id.rb_year);
        rbMonth = (RadioButton) findViewById(R.id.rb_month);
        btnBuyNow = findViewById(R.id.btn_buy_now);
        btnBuyNowBelow = (Button) findViewById(R.id.btn_buy_now_below);
        tvFeature = findViewById(R.id.tv_feature);
        tvFree = (TextView) findViewById(R.id.tv_free);
        tvPro = (TextView) findViewById(R.id.tv_pro);
        tvCleanDeepScan = (TextView) findViewById(R.id.tv_clean_deep_scan);
        tvPowerGameBooster = (TextView) findViewById(R.id.tv_power_game_booster);
        tvBatterySaver = (TextView) findViewById(R.id.tv_battery_saver);
        tvNotifyClean = (TextView) findViewById(R.id.tv_notify_clean);
        tvScheduleScan = (TextView) findViewById(R.id.tv_schedule_scan);
        tvPaymentSecurity = (TextView) findViewById(R.id.tv_payment_security);
        tvAntiPhishing = (TextView) findViewById(R.id.tv_anti_phishing);
        tvDatabaseUpdate = (TextView) findViewById(R.id.tv_database_update);
        tvRemoteWipe = (TextView) findViewById(R.id.tv_remote_wipe);
        tvMultiDeviceSupport = (TextView) findViewById(R.id.tv_multi_device_support);
        tvNoAd = (TextView) findViewById(R.id.tv_no_ad);
        tvSupport = (TextView) findViewById(R.id.tv_support);
    }

    /**
     * Prices come from ProductManager by period code: 3 for the yearly row and 1 for the monthly
     * row. startPurchase uses the same codes to select a product.
     */
    private void bindTexts() {
        tvFreeTrial.setText(getLocalString("try_free"));
        tvTitleYear.setText(getLocalString("payment_title_yearly"));
        tvTitleMonth.setText(getLocalString("payment_title_monthly"));
        tvMoneyYear.setText(productManager.getPriceText(3));
        tvMoneyMonth.setText(productManager.getPriceText(1));
        // The fixed "58%" is substituted into the localized template, and the result is parsed as
        // HTML so the template can carry markup.
        tvMoneySave.setText(Html.fromHtml(String.format(getLocalString("payment_save_percent"), "58%")));
        btnBuyNow.setText(getLocalString("pro_start_buy"));
        btnBuyNowBelow.setText(getLocalString("pro_start_buy"));

        tvFeature.setText(getLocalString("payment_buy_feature"));
        tvFree.setText(getLocalString("payment_buy_free"));
        tvPro.setText(getLocalString("payment_buy_pro"));
        tvCleanDeepScan.setText(getLocalString("payment_buy_clean_scan"));
        tvPowerGameBooster.setText(getLocalString("payment_buy_booster"));
        tvBatterySaver.setText(getLocalString("payment_buy_battery_saver"));
        tvNotifyClean.setText(getLocalString("payment_buy_notification_clean"));
        tvScheduleScan.setText(getLocalString("payment_buy_schedule_scan"));
        tvPaymentSecurity.setText(getLocalString("payment_buy_payment_security"));
        tvAntiPhishing.setText(getLocalString("anti_phishing"));
        tvDatabaseUpdate.setText(getLocalString("antivirs_database_auto_updates_str"));
        tvRemoteWipe.setText(getLocalString("payment_buy_remote_wipe"));
        tvMultiDeviceSupport.setText(getLocalString("payment_buy_multi_device_support"));
        tvNoAd.setText(getLocalString("payment_buy_no_ad"));
        tvSupport.setText(getLocalString("payment_buy_support"));

        // When licenseState reports it can be used, the trial link shows only while its free-trial
        // value is 0. Otherwise it shows only when trialManager's button switch is on.
        if (licenseState.isCanUseGcm()) {
            if (licenseState.getFreeTrial() == 0) {
                tvFreeTrial.setVisibility(View.VISIBLE);
            } else {
                tvFreeTrial.setVisibility(View.GONE);
            }
        } else {
            if (trialManager.isButtonSwitchOn()) {
                tvFreeTrial.setVisibility(View.VISIBLE);
            } else {
                tvFreeTrial.setVisibility(View.GONE);
            }
        }

    }

    private void setupListeners() {
        ivBack.setOnClickListener(this);
        tvFreeTrial.setOnClickListener(this);
        btnBuyNow.setOnClickListener(this);
        btnBuyNowBelow.setOnClickListener(this);

        // The same drawable instance is captured by the scroll listener below, so changing its
        // alpha repaints the header on API levels above 15, where it is set as the background.
        final ColorDrawable background= new ColorDrawable(Color.rgb(60, 60, 78));
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            llTop.setBackground(background);
        } else {
            llTop.setBackgroundColor(Color.rgb(60, 60, 78));
        }

        // Alpha starts at 0, so the header bar is transparent until the content scrolls.
        background.setAlpha(0);
        scrollContent.setScrollListener(new ScrollListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The alpha is derived from the current scroll position rather than the callback's
                // scrollY argument. For example, a position of 300 gives 255 / 600 * 300 = 127.5,
                // which truncates to 127.
                background.setAlpha(scrollAlpha(scrollView.getScrollY(), 255.0f));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The elevation is truncated to a whole number between 0 and 3. For example, a
                    // scroll of 300 gives 1.5, so the elevation is 1.
                    llTop.setElevation(scrollAlpha(scrollView.getScrollY(), 3.0f));
                } else {
                    // Below Lollipop there is no elevation, so the header instead switches between
                    // a divider color while scrolled and transparent at the top.
                    if (scrollView.getScrollY() > 0) {
                        llTop.setBackgroundColor(getColor2(R.color.slide_divider_color));
                    } else {
                        llTop.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        });

        // Buy clicks never call startPurchase directly. They go through the checker, which invokes
        // this callback.
        purchaseButtonHelper.setListener(new Callback() {
            @Override
            public void execute() {
                startPurchase();
            }
        });
    }

    private void startPurchase() {
        // Without a network connection the method returns without any feedback or tracking.
        if (NetworkUtil.isNetworkAvailable()) {
            InstallTracker.recordAction(27);
            switch (purchaseMode) {
                case modeSubscription:
                    int period ;// {1:monthly, 3:yearly}
                    // period is always 1 or 3 here, so exactly one selectProduct branch runs. The
                    // yearly radio button wins when checked; otherwise monthly is used.
                    if (rbYear.isChecked()) {
                        period = 3;
                    } else {
                        period = 1;
                    }
                    LogUtil.error("state", period + "");
                    if (period == 1) {
                        productManager.selectProduct(1);
                    } else if (period == 3) {
                        productManager.selectProduct(3);
                    }

                    // The subscription id passed here is the one selectProduct just chose.
                    // onPurchased reads the same manager state when building the payment record.
                    iabHelper.launchPurchase(PaymentPremium2Activity.this, productManager.getSubscriptionId());
                    break;

                case modeCodePurchase:
                    // The fallback path when billing setup or query failed: the purchase happens
                    // on a web page instead of in-app.
                    IntentUtils.openUrl(getString(R.string.amc_code_purchase_page));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Maps the scroll offset linearly onto 0..fullAlpha over the first 600 pixels and clamps at
     * fullAlpha beyond that. A negative offset gives 0.
     */
    private int scrollAlpha(int scroll, float fullAlpha) {
        int alpha = 0;
        float distance = 600; // scroll distance to max alpha
        // An offset of exactly 600 takes the linear branch, where float rounding may yield
        // slightly less than fullAlpha.
        if (scroll > distance) {
            alpha =  (int)fullAlpha;
        } else if (scroll >= 0) {
            alpha = (int) (fullAlpha / distance * scroll);
        }

        return alpha;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            // The flow depends on the user's state. A user who is not logged in gets a dialog
            // offering sign-up. A logged-in user whose trial has expired gets a toast. Anyone else
            // starts the server-side trial check.
            case R.id.tv_free_trial:
                if (!accountManager.isLoggedIn()) {
                    messageDialog = new MessageDialog(this);

                    LogUtil.debug("login tip");
                    messageDialog.setMessage(getLocalString("get_trial_login_tip"));
                    messageDialog.setPositiveButton(getLocalString("sign_up"), new MessageDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(Button button) {
                            messageDialog.dismiss();
                            Intent intent = new Intent();
                            // The account screen is opened with CLEAR_TOP and this screen
                            // finishes, so returning from sign-up does not land back here.
                            intent.setClass(PaymentPremium2Activity.this, AccountManagerActivity.class);
                            intent.putExtra("param3", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                    messageDialog.setNegativeButton(getLocalString("cancel"), new MessageDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(Button button) {
                            messageDialog.dismiss();
                        }
                    });
                    messageDialog.show();
                } else {
                    if (trialManager.isTrialExpired()) {
                        showToast(getLocalString("free_trial_over"));
                        return;
                    } else {
                        // The helper is created lazily on the first trial request and reused for
                        // later taps.
                        if (freeTrialHelper == null) {
                            freeTrialHelper = new PayToServerHelper();
                        }
                        freeTrialHelper.checkFreeTrial(this);
                    }
                }
                break;

            // The top and bottom buy buttons share the same purchase path and differ only in the
            // action code they record.
            case R.id.btn_buy_now:
                InstallTracker.recordAction(111);
                purchaseButtonHelper.check();
                break;

            case R.id.btn_buy_now_below:
                InstallTracker.recordAction(112);
                purchaseButtonHelper.check();
                break;
        }
    }

    /**
     * The three callbacks below pick the purchase route. Query or setup failure switches to the
     * web code-purchase page, and a recoverable result restores in-app subscription. Whichever
     * fires last before a buy click decides the route.
     */
    @Override
    public void onQueryFailed() {
        purchaseMode = modeCodePurchase;
    }

    @Override
    public void onSetupFailed() {
        purchaseMode = modeCodePurchase;
    }

    @Override
    public void onRecoverable() {
        purchaseMode = modeSubscription;
    }

    @Override
    public void onSetupFinished() {
    }

    @Override
    public void onInventoryLoaded(Inventory inventory) {
    }

    public void onPurchaseError(IabResult error) {
    }

    public void onPurchaseCancelled() {
    }

    @Override
    public void onPurchased(Purchase purchaseInfo) {
        // The account type is set locally before the payment record is submitted, so it does not
        // wait for the server commit.
        accountManager.setAccountType(1);
        PaymentInfo paymentInfo = new PaymentInfo();
        // The order id and token come from the billing result. Type, amount and subscription id
        // come from the product selected in startPurchase.
        paymentInfo.order_id = purchaseInfo.getOrderId();
        paymentInfo.order_type = productManager.getOrderType();
        paymentInfo.order_amt = productManager.getOrderAmount();
        paymentInfo.payment_method = paymentMethodCode;
        paymentInfo.subscription_id = productManager.getSubscriptionId();
        paymentInfo.purchase_token = purchaseInfo.getToken();

        productManager.commitPaymentInfo(paymentInfo);

        // Announced after commitPaymentInfo is called, for listeners elsewhere in the app.
        MessageCenter.getInstance().send("com.jalnerel.mobilecare.event.payment_commit_info");
    }

    @Override
    public void onPurchaseFailed() {
        LogUtil.error("Purchase failed");
    }

    @Override
    protected void onNewIntentAction(Intent intent) {
        String action = intent.getAction();
        // Only the payment-success action is acted on here. It records an action and closes the
        // screen; other actions are ignored.
        if ("com.jalnerel.mobilecare.event.payment_success".equals(action)) {
            InstallTracker.recordAction(102);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper gets the first chance at every activity result. The base class sees
        // only results the helper does not claim.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            LogUtil.debug("onActivityResult handled by IABUtil.");
        }
    }
}
