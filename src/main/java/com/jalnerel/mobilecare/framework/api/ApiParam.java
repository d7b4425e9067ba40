package com.jalnerel.mobilecare.framework.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Serializes one parameter object to JSON, leaving out fields marked with ApiParam$Dontexpose.
 */
public class ApiParam {

    public static final String API_TYPE = "type";

    private Object mParamEntity = null;

    // 指定Gson 不解析Dontexpose 注解 的 field
    private Gson mGson = new GsonBuilder()
            .setExclusionStrategies(new ApiParam$ParamExclusion(this))
            .create();

    public void setParam(Object entity) {
        mParamEntity = entity;
    }

    public String toJsonString() {
        // If no entity was set, Gson writes the literal string "null".
        return mGson.toJson(mParamEntity);
    }
}
