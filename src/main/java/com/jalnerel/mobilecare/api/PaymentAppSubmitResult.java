/*
 * Holds the reply to the payment-app submit call: parse logs the raw JSON, then reads it into a
 * plain BaseApiResultEntity that getResultEntity returns, null until parse has run.
 */
package com.jalnerel.mobilecare.api;

import com.jalnerel.mobilecare.util.Logger;

public class PaymentAppSubmitResult extends BaseApiResult {
    private BaseApiResultEntity mResultEntity;
    @Override
    protected void parse(String json) {
        Logger.d("payment app submit json:"+json);
        mResultEntity=mParser.fromJson(json, BaseApiResultEntity.class);
    }

    public BaseApiResultEntity getResultEntity() {
        return mResultEntity;
    }
}
