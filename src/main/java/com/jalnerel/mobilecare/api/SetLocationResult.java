/*
 * Holds the set-location reply: parse logs the raw JSON and maps it onto a SetLocationEntity that
 * adds nothing to BaseApiResultEntity. getResultEntity returns it, or null before parsing.
 */
package com.jalnerel.mobilecare.api;

import com.jalnerel.mobilecare.util.Logger;

public class SetLocationResult extends BaseApiResult {
    private SetLocationResult.SetLocationEntity mResultEntity;
    @Override
    protected void parse(String json) {
        Logger.d("SetLocationResult json:"+json);
        mResultEntity=mParser.fromJson(json, SetLocationResult.SetLocationEntity.class);
    }

    public SetLocationResult.SetLocationEntity getResultEntity() {
        return mResultEntity;
    }

    public class SetLocationEntity extends BaseApiResultEntity{
        public SetLocationEntity() {
        }
    }
}
