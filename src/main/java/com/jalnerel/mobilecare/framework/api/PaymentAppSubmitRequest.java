/*
 * Sends a "paymentappsubmit" request with the given app list and parses the reply into a
 * PaymentAppSubmitResult. The entity is built once in the constructor and only assigned in
 * buildParam, so the list is serialized when perform runs.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;

import java.util.List;

public class PaymentAppSubmitRequest extends SynchronizedApiRequest {
    
    private final String TYPE = "paymentappsubmit";
    
    private PaymentAppSubmitApiParamEntity mPaymentAppSubmitEntity;
    
    public PaymentAppSubmitRequest(Context context, List<PaymentAppSubmitApiParamEntity.Apps> appses) {
        super(context);
        // prepare the parameter data
        mPaymentAppSubmitEntity = new PaymentAppSubmitApiParamEntity();
        // The list reference is stored as passed, so any changes made to it before perform are
        // sent too.
        mPaymentAppSubmitEntity.apps = appses;
        mPaymentAppSubmitEntity.setType(TYPE);
    }

    @Override
    public void createApiResult() {
        mApiResult = new PaymentAppSubmitResult();
    }

    @Override
    protected void buildParam() {
        mParamEntity = mPaymentAppSubmitEntity;
    }
}
