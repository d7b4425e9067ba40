/*
 * Describes the getcountry call for SynchronizedApiRequest: the param entity carries only the
 * type, the HTTP timeout is 50 seconds, and AppRecommendCountryResult parses the reply.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;

public class AppRecommendCountryRequest extends SynchronizedApiRequest {
    private final String TYPE = "getcountry";

    // 获取国家 超时时间 50s
    public static final int HTTP_TIME_OUT = 50 * 1000;

    private BaseApiParamEntity mRequestParam = new BaseApiParamEntity();

    public AppRecommendCountryRequest(Context context) {
        super(context);
        mRequestParam.setType(TYPE);
    }

    @Override
    public void createApiResult() {
        mApiResult = new AppRecommendCountryResult();
    }

    @Override
    protected void setHttpTimeout() {
        mHttpTimeout = HTTP_TIME_OUT;
    }

    @Override
    protected void buildParam() {
        // Hands over the entity built in the constructor, which already carries the type.
        mParamEntity = mRequestParam;
    }
}
