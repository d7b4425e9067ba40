/*
 * Builds the synchronous "getcountry" request: the constructor makes a parameter entity with that
 * type, and the overridden hooks give the base class that entity, a 50000 timeout and an empty
 * AppRecommendCountryResult to fill.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

public class AppRecommendCountryRequest extends SynchronizedApiRequest {

    public static final int HTTP_TIME_OUT  = 50000;

    private BaseApiParamEntity mRequestParam;

    private final String TYPE = "getcountry";

    public AppRecommendCountryRequest(Context context) {
        super(context);
        mRequestParam = new BaseApiParamEntity();
        mRequestParam.setType(TYPE);
    }
    @Override
    public void createApiResult() {
        mApiResult = new AppRecommendCountryResult();
    }

    @Override
    protected void setHttpTimeout() {
        mHttpTimeout  = HTTP_TIME_OUT;
    }

    @Override
    protected void buildParam() {
        mParamEntity = mRequestParam;
    }

}
