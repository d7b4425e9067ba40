/*
 * Checks the subscription state. syncProfile records the current SKU and starts SyncProfileThread;
 * when the profile sync succeeds, that thread posts the requested code to PaymentHandler. Code 2
 * leads to showBillingDialog, whose BillingHelper reports back through the BillingCallback
 * methods. onSetupFinished queries the inventory and onInventoryLoaded checks it in
 * verifyPurchase. Each failure callback posts the expired code, which PaymentHandler shows through
 * showResult and its OK/Cancel listeners.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.os.Handler;

import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.model.PaymentInfo;
import com.jalnerel.mobilecare.notification.PremiumNotification;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.storage.PurchaseStore;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Inventory;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.Purchase;
import com.jalnerel.mobilecare.util.SkuDetails;

public class PurchaseHelper implements BillingCallback {

    private final int MSG_SHOW_EXTENDED = 0;
    private final int MSG_SHOW_EXPIRED = 1;
    private final int MSG_VERIFY_PURCHASE = 2;
    private final int MSG_CHECK_ORDER = 3;

    private final String ORDER_TYPE_SUBSCRIPTION = "3";
    private final String PAYMENT_METHOD_DEFAULT = "0";

    BillingHelper subscriptionDialog;
    Context context = AppEnv.getContext();
    AccountPreferences account = AccountPreferences.getInstance();
    private PurchaseStore paymentRecord = new PurchaseStore();

    /**
     * The SKU being checked. It is filled from the account in syncProfile and may be reassigned
     * while verifyPurchase tries stored SKUs.
     */
    String currentSku = "";
    /**
     * Bound to the Looper of the thread that constructs this helper, so results posted from the
     * sync thread and billing callbacks run there.
     */
    final Handler handler = new PaymentHandler(this);;


    public PurchaseHelper() {
        super();
    }

    /**
     * Static entry point so PaymentHandler can use the private getText lookup.
     */
    static String getText(PurchaseHelper helper, String key) {
        return helper.getText(key);
    }

    /**
     * msgWhat must be a decimal string of a PaymentHandler code, because the sync thread parses it
     * with Integer.valueOf.
     */
    public void syncProfile(String msgWhat) {
        currentSku = account.getSubscriptionId();
        new SyncProfileThread(this, msgWhat).start();
    }

    /**
     * Creates the billing helper once and reuses it; setup is called on every request.
     */
    final void showBillingDialog() {
        if (subscriptionDialog == null) {
            subscriptionDialog = new BillingHelper(this);
        }
        subscriptionDialog.setup();
    }

    /**
     * Finds a purchase for the SKU to check and saves its order details for upload. With no
     * current SKU, it tries each stored SKU in order and keeps the first one that has a purchase.
     * With no stored SKUs, it tries one fixed product id. Without a purchase, it posts the expired
     * code; with one, it saves a PaymentInfo record and sends the payment-commit event.
     */
    private void verifyPurchase(Inventory inv) {
        Purchase premiumPurchase = null;
        SkuDetails skuDetails = null;
        // Both null and empty count as "no current SKU".
        if (currentSku == null || "".equals(currentSku)) {
            String skus = paymentRecord.getAllPurchaseSkus();
            if (skus == null || "".equals(skus)) {
                premiumPurchase = inv.getPurchase("amc1_1");
                skuDetails = inv.getSkuDetail("amc1_1");
            } else {
                // split takes a regular expression, so the pipe is escaped; "a|b" gives ["a",
                // "b"], while a bare "|" would split between every character.
                String[] skusList = skus.split("\\|");
                for (String sku : skusList) {
                    currentSku = sku;
                    premiumPurchase = inv.getPurchase(currentSku);
                    skuDetails = inv.getSkuDetail(currentSku);
                    if (premiumPurchase != null) {
                        break;
                    }
                }
            }
        } else {
            premiumPurchase = inv.getPurchase(currentSku);
            skuDetails = inv.getSkuDetail(currentSku);
        }

        // Any SKU path that found no purchase ends here as an expired result.
        if (premiumPurchase == null) {
            handler.sendEmptyMessage(MSG_SHOW_EXPIRED);
            return;
        }

        // Upload info to server
        String purchaseToken = premiumPurchase.getToken();
        PurchaseStore paymentRecord = new PurchaseStore();

        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.order_id = premiumPurchase.getOrderId();
        paymentInfo.order_type = ORDER_TYPE_SUBSCRIPTION;
        // "9.99" is stored as the amount when the SKU details give no price.
        paymentInfo.order_amt = skuDetails.getPrice() == null ? "9.99" : skuDetails.getPrice();
        paymentInfo.payment_method = PAYMENT_METHOD_DEFAULT;
        paymentInfo.subscription_id = currentSku;
        paymentInfo.purchase_token = purchaseToken;
        paymentRecord.savePaymentInfo(paymentInfo);

        // The saved record is not uploaded here; the commit event is sent after saving so that its
        // handler can read the record.
        EventBus.getInstance().sendAction(EventBus.paymentCommitInfoAction);

        Logger.logInfo("sku:" + currentSku + ","
                + premiumPurchase.getOrderId() + ","
                + premiumPurchase.getPackageName() + ","
                + premiumPurchase.getPurchaseState());
    }

    /**
     * Shows the message both as a premium notification and as a dialog that cannot be cancelled.
     * Its OK and Cancel listeners get isExpired to decide whether to clear account data. The
     * billing helper is released afterwards.
     */
    final void showResult(String message, boolean isExpired) {
        Logger.getLogFile("purchase.log", true);
        new PremiumNotification().showPremiumText(message);

        MessageDialog subscriptionExpiredDialog = new MessageDialog(context);
        subscriptionExpiredDialog.setCancelable(false);
        subscriptionExpiredDialog.setMessage(message);
        subscriptionExpiredDialog.setSecondButton(getText("ok"), new PurchaseOkListener(this, isExpired, subscriptionExpiredDialog));
        subscriptionExpiredDialog.setFirstButton(getText("cancel"), new PurchaseCancelListener(this, isExpired, subscriptionExpiredDialog));
        subscriptionExpiredDialog.show();
        dismissBillingDialog();
    }

    private String getText(String s) {
        return StringResources.getString(s);
    }

    public void dismissBillingDialog() {
        if (subscriptionDialog != null) {
            subscriptionDialog.release();
        }
    }

    /**
     * Setup failure, query failure and a recoverable billing error all end as the expired result.
     */
    @Override
    public void onSetupFailed() {
        handler.sendEmptyMessage(MSG_SHOW_EXPIRED);
    }

    /**
     * Assumes setup was started through showBillingDialog, which creates subscriptionDialog first.
     */
    @Override
    public void onSetupFinished() {
        subscriptionDialog.queryInventory();
    }

    @Override
    public void onInventoryLoaded(Inventory inv) {
        verifyPurchase(inv);
    }

    @Override
    public void onQueryFailed() {
        handler.sendEmptyMessage(MSG_SHOW_EXPIRED);
    }

    @Override
    public void onPurchased(Purchase purchase) {

    }

    @Override
    public void onRecoverable() {
        handler.sendEmptyMessage(MSG_SHOW_EXPIRED);
    }

    @Override
    public void onPurchaseFailed() {

    }
}
