/*
 * Sends an "order" request with a purchase's device, payment method, order, product, subscription,
 * token and, optionally, price and version, and saves the returned licence profile when the
 * request succeeds. The constructor fills a PaymentEntity once. buildParam hands that entity to
 * the base request, which serializes it during perform. After the reply is parsed into a
 * PaymentResult, onPostPerform copies the profile into an AccountInfo, stores it through
 * AccountManager, records the current time as the last sync, and then calls the base hook.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

import com.jalnerel.mobilecare.config.AccountManager;
import com.jalnerel.mobilecare.config.ProfileStore;
import com.jalnerel.mobilecare.model.AccountInfo;

public class PaymentApiRequest extends SynchronizedApiRequest {

    private final String TYPE = "order";

    private PaymentEntity mPaymentEntity;

    public PaymentApiRequest(Context context, String deviceid, String paymethod,
                             String orderid, String producttype, String subscriptionid,
                             String purchasetoken, String price, String version) {
        super(context);
        mPaymentEntity = new PaymentEntity();
        mPaymentEntity.setType(TYPE);
        mPaymentEntity.deviceid = deviceid;
        mPaymentEntity.paymethod = paymethod;
        mPaymentEntity.orderid = orderid;
        mPaymentEntity.producttype = producttype;
        mPaymentEntity.subscriptionid = subscriptionid;
        mPaymentEntity.purchasetoken = purchasetoken;
        mPaymentEntity.price = price;
        mPaymentEntity.version = version;
    }

    /** The form that sends no price and version. */
    public PaymentApiRequest(Context context, String deviceid, String paymethod,
                             String orderid, String producttype, String subscriptionid,
                             String purchasetoken) {
        // Passes null for price and version, so those two entity fields stay null in the request.
        this(context, deviceid, paymethod, orderid, producttype, subscriptionid, purchasetoken, null, null);
    }

    @Override
    protected void buildParam() {
        mParamEntity = mPaymentEntity;
    }

    @Override
    public void createApiResult() {
        mApiResult = new PaymentResult();
    }

    @Override
    protected void setHttpTimeout() {
        // Uses 50,000 ms instead of the base default of 10,000 ms.
        mHttpTimeout = HTTP_TIME_OUT;
    }

    @Override
    public void perform() {
        super.perform();
    }

    @Override
    public void onPostPerform() {
        if (mApiResult.isSuccess()) {
            PaymentResult.Profile profile = ((PaymentResult)mApiResult).mResult.profile;
            // A successful reply may have no profile; then no account data is written, but the
            // sync time below is still recorded.
            if (profile != null) {
                AccountInfo info = new AccountInfo();
                info.type = profile.licencetype;
                // Times are multiplied by 1000L (for example, 1700 becomes 1700000), which puts
                // them on the same scale as the System.currentTimeMillis value used for the sync
                // time.
                info.servertime = profile.servertime * 1000L;
                info.expiretime = profile.expiretime * 1000L;
                info.subscriptionid = profile.subscriptionid;
                info.codetype = profile.codetype;

                AccountManager accountManager = AccountManager.getInstance();
                accountManager.saveAccountInfo(info);
            }
            new ProfileStore().setLastSyncTime(System.currentTimeMillis());
        }
        super.onPostPerform();
    }

    public static final int HTTP_TIME_OUT = 50 * 1000;

    public class PaymentEntity extends BaseApiParamEntity {
        public String deviceid;
        public String paymethod;
        public String orderid;
        public String producttype;
        public String subscriptionid;
        public String purchasetoken;
        public String price;
        public String version;
    }
}
