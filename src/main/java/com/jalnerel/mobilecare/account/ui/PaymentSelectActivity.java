/*
 * Lets the user pick a yearly or monthly subscription and buys it through the billing library.
 * onCreate starts an asynchronous billing connection that records priceLoadState and loads SKU
 * details into skuDetailsMap, while a loading dialog covers the screen. A buy click shows loading
 * again and runs paymentCheckHelper.check. Its callback, onPriceLoadChecked, checks the network
 * and priceLoadState, then calls startPurchase. startPurchase maps the radio choice to a product,
 * looks up its SKU and launches the purchase flow. A completed or already-owned purchase triggers
 * syncPurchases, which commits a matching purchase and sends payment_commit_info. Both handler
 * messages do nothing but hide the loading dialog.
 */
package com.jalnerel.mobilecare.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.account.helper.BillingManager;
import com.jalnerel.mobilecare.account.manager.ProductManager;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.framework.util.PrivacyPolicyOpener;
import com.jalnerel.mobilecare.helper.Callback;
import com.jalnerel.mobilecare.helper.PurchaseStateChecker;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.model.PaymentInfo;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import billing.BillingStatus;
import billing.ConnectionListener;
import billing.PurchaseListener;
import billing.PurchasesQueryListener;
import billing.SkuDetailsListener;

public class PaymentSelectActivity extends BaseActivity {

    /**
     * Shared billing connection; connect is called in onCreate and release in onDestroy.
     */
    protected BillingManager billingManager = BillingManager.getInstance();
    private ImageView headerImage;
    private TextView yearlyTitle;
    private TextView yearlyPrice;
    private TextView yearlySaving;
    private TextView monthlyTitle;
    private TextView monthlyPrice;
    private TextView monthlyNote;
    private RadioButton yearlyRadio;
    private RippleButton buyButton;

    protected PurchaseStateChecker paymentCheckHelper;
    private LoadingDialog loadingDialog;
    /**
     * Set in startPurchase just before the purchase launches. syncPurchases compares owned SKUs
     * against it, so it always refers to the most recent launch.
     */
    private SkuDetails selectedSku;

    protected AccountPreferences accountManager = AccountPreferences
            .getInstance();
    /**
     * Holds the chosen product. selectProduct must run before getSubscriptionId, getOrderType and
     * getOrderAmount, which are read again later in syncPurchases.
     */
    protected ProductManager paymentConfig = new ProductManager();

    /**
     * Keyed by SKU id; a duplicate id keeps the last entry. It stays empty when the query fails or
     * returns nothing, and startPurchase then finds no SKU.
     */
    private final HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
    protected final int STATE_OK = 0;
    protected final int STATE_ERROR = 1;
    /**
     * Starts at 0, the same value as STATE_OK, until the connection callback assigns it.
     */
    private int priceLoadState;

    private final int MSG_SUCCESS = 1;
    private final int MSG_FAILURE = 2;

    /**
     * Sending through this handler runs dismissLoading on the thread that created the activity,
     * whichever thread sends the message.
     */
    private final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                case MSG_FAILURE:
                    dismissLoading();
                    break;

                default:
                    break;
            }
            // With false returned, the handler's own handleMessage also runs; the base Handler
            // implementation does nothing.
            return false;
        }
    });

    @Override
    protected Object getTitleText() {
        return getLocalizedString("pro_select_tittle");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageCenter.getInstance()
                .register("com.jalnerel.mobilecare.event.payment_success", messageListener);
        // The connection is asynchronous, so SKU details arrive through these callbacks some time
        // after onCreate returns.
        billingManager.connect(new ConnectionListener() {
            @Override
            public void onConnected() {
                // Set as soon as the connection succeeds, even if the SKU query fails later. In
                // that case the map stays empty and startPurchase posts MSG_FAILURE when the SKU
                // lookup returns null.
                priceLoadState = STATE_OK;
                billingManager.querySkuDetails(new SkuDetailsListener() {
                    @Override
                    public void onSkuDetailsQueried(ArrayList<SkuDetails> list) {
                        if (list != null && !list.isEmpty()) {
                            for (SkuDetails sku : list) {
                                skuDetailsMap.put(sku.getSku(), sku);
                            }
                        }
                        messageHandler.sendEmptyMessage(MSG_SUCCESS);
                    }

                    @Override
                    public void onSkuDetailsFailed(BillingStatus billingStatus,
                                                   int responseCode, String message) {
                        // Both message codes only hide the loading dialog, so a failed query
                        // becomes visible later, at purchase time, as a missing SKU.
                        messageHandler.sendEmptyMessage(MSG_SUCCESS);
                    }
                });
            }

            @Override
            public void onConnectionFailed(BillingStatus billingStatus, int responseCode,
                                           String message) {
                priceLoadState = STATE_ERROR;
                messageHandler.sendEmptyMessage(MSG_SUCCESS);
            }
        });
        // The checker reports back through this callback, which continues the buy flow in
        // onPriceLoadChecked.
        paymentCheckHelper = new PurchaseStateChecker(this);
        paymentCheckHelper.setListener(new Callback() {

            @Override
            public void execute() {
                onPriceLoadChecked();
            }
        });

        // Order matters: bindViews needs the layout, and bindPriceTexts uses fields that bindViews
        // assigns. Billing messages are queued to this thread, so showLoading runs before any of
        // them can dismiss it.
        setContentLayout(R.layout.w2);
        bindViews();
        bindPriceTexts();
        showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingManager != null) {
            billingManager.release();
        }
        MessageCenter.getInstance()
                .unregister("com.jalnerel.mobilecare.event.payment_success", messageListener);
    }

    @Override
    protected void onNewIntentAction(Intent intent) {
        if ("com.jalnerel.mobilecare.event.payment_success".equals(intent.getAction())) {
            finish();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }

    /**
     * The network check comes first, so being offline fails even when prices loaded. STATE_ERROR
     * fails as well and shows the G0 string through PrivacyPolicyOpener.
     */
    private void onPriceLoadChecked() {
        if (!NetworkUtil.isAvailable()) {
            messageHandler.sendEmptyMessage(MSG_FAILURE);
            return;
        }
        switch (priceLoadState) {
            case STATE_OK:
                startPurchase();
                break;

            case STATE_ERROR:
                messageHandler.sendEmptyMessage(MSG_FAILURE);
                PrivacyPolicyOpener.showMessage(getString(R.string.G0));
                break;
            default:
                break;
        }
    }

    private void bindPriceTexts() {
        yearlyTitle.setText(getLocalizedString("payment_title_yearly"));
        // The codes 3 for yearly and 1 for monthly are the same values that startPurchase passes
        // to selectProduct.
        yearlyPrice.setText(paymentConfig.getPriceText(3));
        // "58%" is formatted into the localized template, and the result is parsed as HTML, so the
        // template may contain markup.
        yearlySaving.setText(Html.fromHtml(String.format(getLocalizedString("payment_save_percent"), "58%")));

        monthlyTitle.setText(getLocalizedString("payment_title_monthly"));
        monthlyPrice.setText(paymentConfig.getPriceText(1));

        buyButton.setText(getLocalizedString("pro_start_buy"));
    }

    private void bindViews() {
        headerImage = findViewById(R.id.vm);
        headerImage.setImageResource(R.mipmap.e3);

        yearlyTitle = findViewById(R.id.ao);
        yearlyPrice = findViewById(R.id.rn);
        yearlySaving = findViewById(R.id.qn);

        monthlyTitle = findViewById(R.id.Zn);
        monthlyPrice = findViewById(R.id.pn);

        // Only the yearly radio is kept; its checked state alone decides the period, and monthly
        // is the fallback.
        yearlyRadio = findViewById(R.id.Gg);

        ((TextView) findViewById(R.id.Rl)).setText(getLocalizedString("purchase_tip_title"));
        ((TextView) findViewById(R.id.G7)).setText(getLocalizedString("purchase_tip_desc1"));
        ((TextView) findViewById(R.id.H7)).setText(getLocalizedString("purchase_tip_desc2"));
        ((TextView) findViewById(R.id.I7)).setText(getLocalizedString("purchase_tip_desc3"));

        buyButton = (RippleButton) findClickable(R.id.v5);
        buyButton.setOnClickListener(this::onBuyClicked);
    }

    /**
     * Reports action 121 and shows loading. When check returns false, MSG_FAILURE is posted at
     * once to hide the dialog; otherwise the checker's callback continues the flow.
     */
    private void onBuyClicked(View view) {
        InstallTracker.recordAction(121);
        showLoading();
        if (!paymentCheckHelper.check()) {
            messageHandler.sendEmptyMessage(MSG_FAILURE);
        }
    }

    protected void startPurchase() {
        // 3 = yearly, 1 = monthly
        int selectedPeriod = yearlyRadio.isChecked() ? 3
                : 1;
        DebugLog.info("state", selectedPeriod + "");
        if (selectedPeriod == 1) {
            paymentConfig.selectProduct(1);

        } else {
            paymentConfig.selectProduct(3);
        }
        // A null result means the chosen id was not among the queried SKUs, for example after a
        // failed query; the flow ends with MSG_FAILURE.
        selectedSku = skuDetailsMap.get(paymentConfig.getSubscriptionId());
        if (selectedSku == null) {
            messageHandler.sendEmptyMessage(MSG_FAILURE);
            return;
        }
        billingManager.launchPurchase(this, selectedSku, new PurchaseListener() {
            @Override
            public void onPurchaseFailed(BillingStatus billingStatus, int responseCode, String message) {
                // An already-owned item is synced instead of reported as a failure, so the
                // existing subscription still gets committed.
                if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    syncPurchases();
                } else {
                    messageHandler.sendEmptyMessage(MSG_FAILURE);
                }
            }
            @Override
            public void onPurchase(Purchase purchase) {
                syncPurchases();
            }
        });

    }

    private void syncPurchases() {
        billingManager.queryPurchases(new PurchasesQueryListener() {
            @Override
            public void onPurchasesQueried(ArrayList<Purchase> list) {
                // Commits the first purchase whose SKU list contains selectedSku and whose state
                // is PURCHASED, then stops looping, so at most one purchase is committed. Pending
                // purchases are passed over.
                if (list != null && !list.isEmpty()) {
                    for (Purchase purchase : list) {
                        DebugLog.debug("zx-Payment", "onPurchaseSyncSuccess purchase:" + purchase.getSkus());
                        boolean isAvailableSubscribe = false;
                        List<String> skus = purchase.getSkus();
                        if (!skus.isEmpty()) {
                            for (String sku : skus) {
                                if (sku.equals(selectedSku.getSku())) {
                                    isAvailableSubscribe = true;
                                    break;
                                }
                            }
                        }
                        if (isAvailableSubscribe
                                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // The account type is set before the payment info is committed and the
                            // commit message is sent.
                            accountManager.setAccountType(1);

                            PaymentInfo paymentInfo = new PaymentInfo();
                            paymentInfo.order_id = purchase.getOrderId();
                            paymentInfo.order_type = paymentConfig.getOrderType();
                            paymentInfo.order_amt = paymentConfig.getOrderAmount();
                            // The payment method is always the fixed string "0" for purchases made
                            // here.
                            paymentInfo.payment_method = "0";
                            // This is the product chosen in startPurchase, not necessarily the
                            // purchase's own SKU list.
                            paymentInfo.subscription_id = paymentConfig.getSubscriptionId();
                            paymentInfo.purchase_token = purchase.getPurchaseToken();

                            paymentConfig.commitPaymentInfo(paymentInfo);
                            MessageCenter.getInstance().send("com.jalnerel.mobilecare.event.payment_commit_info");
                            break;
                        }
                    }
                }
            }

            @Override
            public void onPurchasesQueryFailed(BillingStatus billingStatus,
                                               int responseCode, String message) {
                messageHandler.sendEmptyMessage(MSG_FAILURE);
            }
        });
    }

    /**
     * Creates the dialog on first use and reuses it on every later call; dismissLoading does
     * nothing if this never ran.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showLoading();
    }
}
