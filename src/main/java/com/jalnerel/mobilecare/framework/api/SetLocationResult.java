/*
 * Parses the set-location reply into an empty entity subclass, so only the base result fields are
 * read. The raw JSON is logged first, and getResultEntity returns null until parse has run.
 */
package com.jalnerel.mobilecare.framework.api;

import com.jalnerel.mobilecare.framework.util.DebugLog;

public class SetLocationResult extends BaseApiResult {

    private SetLocationEntity mResultEntity;

    @Override
    protected void parse(String json) {
        DebugLog.i("SetLocationResult json:" + json);
        mResultEntity = mParser.parseJson(json, SetLocationEntity.class);
    }

    public SetLocationEntity getResultEntity() {
        return mResultEntity;
    }

    public class SetLocationEntity extends BaseApiResultEntity {

    }

}
