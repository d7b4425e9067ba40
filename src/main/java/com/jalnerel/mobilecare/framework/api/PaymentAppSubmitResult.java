/*
 * Holds the reply to a payment app submission: parse logs the raw JSON and reads it into a plain
 * result entity. getResultEntity returns that entity, or null if no reply has been parsed yet.
 */
package com.jalnerel.mobilecare.framework.api;

import com.jalnerel.mobilecare.framework.util.DebugLog;

public class PaymentAppSubmitResult extends BaseApiResult {

    private BaseApiResultEntity mResultEntity;

    public PaymentAppSubmitResult() {
        super();
    }

    @Override
    protected void parse(String json) {
        DebugLog.i("payment app submit json:" + json);
        mResultEntity = mParser.fromJson(json, BaseApiResultEntity.class);
    }
    
    public BaseApiResultEntity getResultEntity() {
        return mResultEntity;
    }
}
