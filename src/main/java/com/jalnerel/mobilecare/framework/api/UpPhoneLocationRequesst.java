/*
 * Sends a "setphonelocation" request pairing a phone string with a location string, with a
 * 50-second timeout, and parses the reply into an UpPhoneLocationResult. The entity is filled in
 * the constructor and only handed over in buildParam, so both values are fixed once the request is
 * built.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;

public class UpPhoneLocationRequesst extends SynchronizedApiRequest {

    private UpPhoneLocationEntity mUpPhoneLocationEntity;

    private final String TYPE = "setphonelocation";

    public UpPhoneLocationRequesst(Context context, String phone, String location) {
        super(context);
        // prepare the parameter data
        mUpPhoneLocationEntity = new UpPhoneLocationEntity();
        mUpPhoneLocationEntity.setType(TYPE);
        mUpPhoneLocationEntity.phone = phone;
        mUpPhoneLocationEntity.location = location;
    }

    @Override
    public void createApiResult() {
        mApiResult = new UpPhoneLocationResult();
    }

    @Override
    protected void setHttpTimeout() {
        mHttpTimeout = HTTP_TIME_OUT;
    }

    @Override
    protected void buildParam() {
        mParamEntity = mUpPhoneLocationEntity;
    }

    public class UpPhoneLocationEntity extends BaseApiParamEntity {
        public String phone;

        public String location;

    }

    public static final int HTTP_TIME_OUT = 50 * 1000;
}
