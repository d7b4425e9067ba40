/*
 * Parses the JSON reply of an upload-location call: parse logs the raw text and turns it into an
 * entity with the inherited mParser. The entity adds no fields to BaseApiResultEntity.
 */
package com.jalnerel.mobilecare.framework.api;

import com.jalnerel.mobilecare.framework.util.DebugLog;

public class UpPhoneLocationResult extends BaseApiResult {

    private UpPhoneLocationEntity mResultEntity;

    @Override
    protected void parse(String content) {
        DebugLog.log("SetLocationResult json:" + content);
        mResultEntity = mParser.fromJson(content, UpPhoneLocationEntity.class);
    }

    public UpPhoneLocationEntity getResultEntity() {
        return mResultEntity;
    }

    public class UpPhoneLocationEntity extends BaseApiResultEntity {
    }
}
