/*
 * Holds the reply to an email request: parse logs the raw JSON and reads it into a plain result
 * entity. getResultEntity returns that entity, or null until a reply has been parsed.
 */
package com.jalnerel.mobilecare.framework.api;

import com.jalnerel.mobilecare.framework.util.DebugLog;

public class SendEmailResult extends BaseApiResult {

    private BaseApiResultEntity mResultEntity;

    public SendEmailResult() {
        super();
    }

    @Override
    protected void parse(String json) {
        DebugLog.i("BackupResult json:" + json);
        mResultEntity = mParser.parseJson(json, BaseApiResultEntity.class);
    }
    
    public BaseApiResultEntity getResultEntity() {
        return mResultEntity;
    }
}
