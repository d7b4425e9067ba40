/*
 * Parses the "confirmevent" reply into a plain BaseApiResultEntity, which is exposed as mResult.
 */
package com.jalnerel.mobilecare.framework.api;

public class ComfirmEventResult extends BaseApiResult {
    public BaseApiResultEntity mResult;

    @Override
    protected void parse(String json) {
        mResult = mParser.fromJson(json, BaseApiResultEntity.class);
    }

}
