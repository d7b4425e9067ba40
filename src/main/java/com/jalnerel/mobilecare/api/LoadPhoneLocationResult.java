/*
 * Logs the raw response at verbose level, then deserialises it with mParser into a
 * LoadPhoneLocationEntity returned by getResultEntity; that entity declares no fields of its own,
 * so only what BaseApiResultEntity defines is filled.
 */
package com.jalnerel.mobilecare.api;

import com.jalnerel.mobilecare.framework.util.DebugLog;

public class LoadPhoneLocationResult extends BaseApiResult
{
    private LoadPhoneLocationEntity mResultEntity;

    @Override
    protected void parse(String json)
    {
        DebugLog.verbose("SetLocationResult json:" + json);
        mResultEntity = mParser.fromJson(json, LoadPhoneLocationEntity.class);
    }

    public LoadPhoneLocationEntity getResultEntity()
    {
        // Null until parse has run.
        return mResultEntity;
    }

    public class LoadPhoneLocationEntity extends BaseApiResultEntity
    {

    }
}
