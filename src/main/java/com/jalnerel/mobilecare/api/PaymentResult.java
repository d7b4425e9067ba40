package com.jalnerel.mobilecare.api;

public class PaymentResult extends BaseApiResult {

    public PaymentResult$PaymentResultEntity mResult;
    @Override
    protected void parse(String json) {
        // mResult stays null until parse runs on a response body.
        mResult=mParser.fromJson(json, PaymentResult$PaymentResultEntity.class);
    }
}
