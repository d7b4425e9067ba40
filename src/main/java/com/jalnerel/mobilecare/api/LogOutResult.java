/*
 * Parses the logout response with mParser into a LogOutEntity, which adds no fields to
 * BaseApiResultEntity and is exposed through getResultEntity.
 */
package com.jalnerel.mobilecare.api;

public class LogOutResult extends BaseApiResult
{
    private LogOutEntity mLogOutEntity;

    @Override
    protected void parse(String json)
    {
        mLogOutEntity = mParser.fromJson(json, LogOutEntity.class);
    }

    public LogOutEntity getResultEntity(){
        return mLogOutEntity;
    }

    public class LogOutEntity extends BaseApiResultEntity
    {

    }
}
