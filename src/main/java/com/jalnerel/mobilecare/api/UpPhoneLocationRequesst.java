/*
 * Uploads a phone number together with a location string as a synchronous "setphonelocation" call.
 * The constructor fills one entity, buildParam passes that same object to the base request, the
 * reply is read into UpPhoneLocationResult, and the 50000 ms timeout replaces the base 10 s
 * default.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

/**
 * 上传到服务器
 */
public class UpPhoneLocationRequesst extends SynchronizedApiRequest {

    /**
     * 超时时间50s
     */
    public static final int HTTP_TIME_OUT = 50000;

    private final String TYPE = "setphonelocation";

    /**
     * Inner class instance, so it can be created in this field initializer, where the enclosing
     * request already exists.
     */
    private UpPhoneLocationRequesst.UpPhoneLocationEntity mUpPhoneLocationEntity = new UpPhoneLocationRequesst.UpPhoneLocationEntity();

    public UpPhoneLocationRequesst(Context context, String phone, String location) {
        super(context);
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

        /**
         * 联系人电话
         */
        public String phone;
        /**
         * 手机位置信息
         */
        public String location;
        public UpPhoneLocationEntity() {
        }
    }
}
