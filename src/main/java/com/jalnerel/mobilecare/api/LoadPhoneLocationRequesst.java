/*
 * Synchronous "getphonelocation" request for one phone number, set at construction together with
 * the type. buildParam passes the prepared entity to the base class and createApiResult supplies a
 * LoadPhoneLocationResult to parse into. The class does not override onPostPerform, so it stores
 * nothing and the parsed result stays in mApiResult.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

public class LoadPhoneLocationRequesst extends SynchronizedApiRequest
{
    public static final int HTTP_TIME_OUT = 50000;

    private LoadPhoneLocationEntity mLoadPhoneLocationEntity;

    private final String TYPE = "getphonelocation";

    public LoadPhoneLocationRequesst(Context context, String phone)
    {
        super(context);
        mLoadPhoneLocationEntity = new LoadPhoneLocationEntity();
        mLoadPhoneLocationEntity.setType(TYPE);
        mLoadPhoneLocationEntity.phone = phone;
    }

    @Override
    public void createApiResult()
    {
        mApiResult = new LoadPhoneLocationResult();
    }

    @Override
    protected void setHttpTimeout()
    {
        mHttpTimeout = HTTP_TIME_OUT;
    }

    @Override
    protected void buildParam()
    {
        mParamEntity = mLoadPhoneLocationEntity;
    }

    public class LoadPhoneLocationEntity extends BaseApiParamEntity
    {
        /**
         * Sent exactly as passed to the constructor, without checking or formatting.
         */
        public String phone;

    }
}
