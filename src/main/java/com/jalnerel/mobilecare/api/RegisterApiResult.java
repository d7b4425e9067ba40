package com.jalnerel.mobilecare.api;

public class RegisterApiResult extends BaseApiResult {

    public RegisterApiResult$RegisterResultEntity mEntity;

    @Override
    protected void parse(String json) {
        // mEntity stays null until parse runs; onPostPerform reads it only on success.
        mEntity = mParser.fromJson(json, RegisterApiResult$RegisterResultEntity.class);
    }
}
