/*
 * Submits a list of payment apps to the server as a synchronous "paymentappsubmit" call. The
 * constructor fills one parameter entity up front, buildParam hands that same object to the base
 * request, and the reply is read into a PaymentAppSubmitResult.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

import java.util.List;

public class PaymentAppSubmitRequest extends SynchronizedApiRequest {

    private final String TYPE="paymentappsubmit";
    private PaymentAppSubmitApiParamEntity mPaymentAppSubmitEntity=new PaymentAppSubmitApiParamEntity();
    public PaymentAppSubmitRequest(Context context, List<PaymentAppSubmitApiParamEntity.Apps> list) {
        super(context);
        // The list is kept by reference and only turned into JSON when perform builds the request,
        // so later changes to it are sent.
        mPaymentAppSubmitEntity.apps=list;
        mPaymentAppSubmitEntity.setType(TYPE);
    }

    @Override
    public void createApiResult() {
        mApiResult=new PaymentAppSubmitResult();
    }

    @Override
    protected void buildParam() {
        mParamEntity=mPaymentAppSubmitEntity;
    }
}
