/*
 * Stores purchase state in preferences. It keeps check timestamps and a shown flag through
 * BasePrefs helpers, the eight fields of a PaymentInfo, and four fields of a PurchaseConfig. The
 * PaymentInfo and PurchaseConfig fields are written as strings in single editor batches. Reads
 * build a fresh PaymentInfo from the stored strings. The price, order type and SKU getters fall
 * back to fixed literals when nothing is stored.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.model.PaymentInfo;
import com.jalnerel.mobilecare.model.PurchaseConfig;

public class PurchaseStore extends BasePrefs {

    private final String paymentPageDownloadTimeKey = "check_payment_page_download_time";

    private final String accountTypeStatusTimeKey = "check_account_type_status_time";

    private final String othersExpiredTimeShownKey = "check_others_expired_time_show";

    private final String orderIdKey = "order_id";
    private final String orderTypeKey = "order_type";
    private final String orderMonthKey = "order_month";
    private final String orderAmtKey = "order_amt";
    private final String paymentMethodKey = "payment_method";
    private final String paymentTypeKey = "payment_type";
    private final String subscriptionIdKey = "subscription_id";
    private final String purchaseTokenKey = "purchase_token";

    private final String purchaseConfigTypeKey = "purchase_config_type";
    private final String purchaseConfigOrderTypeKey = "purchase_config_ordertype";
    private final String purchaseConfigPriceKey = "purchase_config_price";
    private final String purchaseConfigSkuKey = "purchase_config_sku";
    private final String purchaseConfigAllSkuKey = "purchase_config_all_sku";

    public void setPaymentPageDownloadTime(long paymentPageDownloadTime) {
        putLong2(paymentPageDownloadTimeKey, paymentPageDownloadTime);
    }

    public long getPaymentPageDownloadTime() {
        return getLong(paymentPageDownloadTimeKey);
    }

    public void setOthersExpiredTimeShown(boolean othersExpiredTimeShown) {
        putBoolean2(othersExpiredTimeShownKey, othersExpiredTimeShown);
    }

    public boolean isOthersExpiredTimeShown() {
        return getBoolean(othersExpiredTimeShownKey);
    }

    public void setAccountTypeStatusTime(long accountTypeStatusTime) {
        putLong2(accountTypeStatusTimeKey, accountTypeStatusTime);
    }

    public long getAccountTypeStatusTime() {
        return getLong(accountTypeStatusTimeKey);
    }

    /**
     * Writes all eight fields in one batch with commit, which writes synchronously. paymentInfo
     * must not be null.
     */
    public void savePaymentInfo(PaymentInfo paymentInfo) {
        prefs.edit()
                .putString(orderIdKey, paymentInfo.order_id)
                .putString(orderTypeKey, paymentInfo.order_type)
                .putString(orderMonthKey, paymentInfo.order_month)
                .putString(orderAmtKey, paymentInfo.order_amt)
                .putString(paymentTypeKey, paymentInfo.payment_type)
                .putString(paymentMethodKey, paymentInfo.payment_method)
                .putString(subscriptionIdKey, paymentInfo.subscription_id)
                .putString(purchaseTokenKey, paymentInfo.purchase_token)
                .commit();
    }

    public void clearPaymentInfo() {
        // In SharedPreferences, putting a null string removes the key, so this deletes all eight
        // entries in one commit.
        prefs.edit()
                .putString(orderIdKey, null)
                .putString(orderTypeKey, null)
                .putString(orderMonthKey, null)
                .putString(orderAmtKey, null)
                .putString(paymentTypeKey, null)
                .putString(paymentMethodKey, null)
                .putString(subscriptionIdKey, null)
                .putString(purchaseTokenKey, null)
                .commit();
    }

    /**
     * Returns a new object on every call, with each field filled in by getString for its key.
     */
    public PaymentInfo loadPaymentInfo() {
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.order_id = getString(orderIdKey);
        paymentInfo.order_type = getString(orderTypeKey);
        paymentInfo.order_month = getString(orderMonthKey);
        paymentInfo.order_amt = getString(orderAmtKey);
        paymentInfo.payment_type = getString(paymentTypeKey);
        paymentInfo.payment_method = getString(paymentMethodKey);
        paymentInfo.subscription_id = getString(subscriptionIdKey);
        paymentInfo.purchase_token = getString(purchaseTokenKey);
        return paymentInfo;
    }

    /**
     * Writes the order type, price, SKU and list of all SKUs in one synchronous commit;
     * purchaseConfig must not be null.
     */
    public void savePurchaseConfig(PurchaseConfig purchaseConfig) {
        prefs.edit()
                .putString(purchaseConfigOrderTypeKey, purchaseConfig.purchase_oredertype)
                .putString(purchaseConfigPriceKey, purchaseConfig.purchase_price)
                .putString(purchaseConfigSkuKey, purchaseConfig.purchase_sku)
                .putString(purchaseConfigAllSkuKey, purchaseConfig.all_sku)
                .commit();
    }

    public String getPurchasePrice() {
        String price = getString(purchaseConfigPriceKey);
        // The fallback is only returned, never written back, so it applies again on every call
        // until a config is saved. The two getters below behave the same way.
        if (price == null || "".equals(price)) {
            price = "9.99";
        }
        return price;
    }

    public String getPurchaseOrderType() {
        String orderType = getString(purchaseConfigOrderTypeKey);
        if (orderType == null || "".equals(orderType)) {
            orderType = "3";
        }
        return orderType;
    }

    public String getPurchaseSku() {
        String sku = getString(purchaseConfigSkuKey);
        if (sku == null || "".equals(sku)) {
            sku = "amc1_1";
        }
        return sku;
    }

    public String getAllPurchaseSkus() {
        return getString(purchaseConfigAllSkuKey);
    }
}
