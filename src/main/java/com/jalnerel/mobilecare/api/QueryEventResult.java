package com.jalnerel.mobilecare.api;

public class QueryEventResult extends BaseApiResult {

    public QueryEventResult$QueryEventResultEntity mResult;

    @Override
    protected void parse(String json) {
        // mResult stays null until parse runs on a response body.
        mResult = mParser.fromJson(json, QueryEventResult$QueryEventResultEntity.class);
    }

}
