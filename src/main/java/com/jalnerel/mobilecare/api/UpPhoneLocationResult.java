/*
 * Holds the phone-location upload reply: parse logs the raw JSON and maps it onto an
 * UpPhoneLocationEntity, which adds nothing to BaseApiResultEntity. getResultEntity returns it, or
 * null before parsing.
 */
package com.jalnerel.mobilecare.api;

import com.jalnerel.mobilecare.util.Logger;

public class UpPhoneLocationResult extends BaseApiResult {
    private UpPhoneLocationResult.UpPhoneLocationEntity mResultEntity;

    @Override
    protected void parse(String json) {
        Logger.d("SetLocationResult json:" + json);
        mResultEntity = mParser.fromJson(json, UpPhoneLocationResult.UpPhoneLocationEntity.class);

    }

    public UpPhoneLocationResult.UpPhoneLocationEntity getResultEntity() {
        return mResultEntity;
    }

    public class UpPhoneLocationEntity extends BaseApiResultEntity {

        public UpPhoneLocationEntity() {
        }
    }
}
