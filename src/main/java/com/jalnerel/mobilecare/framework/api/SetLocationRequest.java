/*
 * Sends a "setlocation" request with integer longitude and latitude and a float radius, using a
 * 50-second timeout. The reply is parsed into a SetLocationResult.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;

public class SetLocationRequest extends SynchronizedApiRequest {

    private SetLocationEntity mSetLocationEntity;

    private final String TYPE = "setlocation";

    public SetLocationRequest(Context context, int longitude, int latitude, float radius) {
        super(context);
        // prepare the parameter data
        mSetLocationEntity = new SetLocationEntity();
        mSetLocationEntity.setType(TYPE);
        // The constructor takes longitude before latitude; each value goes to the entity field of
        // the same name.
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
        public int longitude;

        public int latitude;

        public float radius;
    }
    
    public static final int HTTP_TIME_OUT = 50 * 1000;
}
