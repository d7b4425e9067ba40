/*
 * Uploads a location, integer longitude and latitude plus a float radius, as a synchronous
 * "setlocation" call. The constructor fills one entity, buildParam passes that object to the base
 * request, and the 50000 ms timeout replaces the base 10 s default.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

/**
 * 上传到服务器
 */
public class SetLocationRequest extends SynchronizedApiRequest {

    /**
     * 超时时间50s
     */
    public static final int HTTP_TIME_OUT = 50000;

    private final String TYPE = "setlocation";

    private SetLocationRequest.SetLocationEntity mSetLocationEntity = new SetLocationRequest.SetLocationEntity();

    /**
     * Takes longitude before latitude, the reverse of the entity's field order.
     */
    public SetLocationRequest(Context context, int longitude, int latitude, float radius) {
        super(context);
        mSetLocationEntity.setType(TYPE);
        mSetLocationEntity.latitude = latitude;
        mSetLocationEntity.longitude = longitude;
        mSetLocationEntity.radius = radius;
    }

    @Override
    public void createApiResult() {
        mApiResult = new SetLocationResult();
    }

    @Override
    protected void setHttpTimeout() {
        mHttpTimeout = HTTP_TIME_OUT;
    }

    @Override
    protected void buildParam() {
        mParamEntity = mSetLocationEntity;
    }

    public class SetLocationEntity extends BaseApiParamEntity {
        public int latitude;
        public int longitude;
        public float radius;
        public SetLocationEntity() {
            super();
        }
    }
}
