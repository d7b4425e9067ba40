package com.jalnerel.mobilecare.framework.api;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Serializes one parameter object to JSON, leaving out fields marked with Dontexpose.
 */
public class ApiParam {

    public static final String API_TYPE = "type";

    private Object mParamEntity = null;

    // 指定Gson 不解析Dontexpose 注解 的 field
    private Gson mGson = new GsonBuilder()
            .setExclusionStrategies(new ParamExclusion(this))
            .create();

    public void setParam(Object entity) {
        mParamEntity = entity;
    }

    public String toJsonString() {
        // If no entity was set, Gson writes the literal string "null".
        return mGson.toJson(mParamEntity);
    }

    /**
     * This annotation is used to prevent field from being exposed to web server
     **/
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Dontexpose
    {
    }

    public static class ParamExclusion implements ExclusionStrategy {

        final ApiParam owner;

        public ParamExclusion(ApiParam param) {
            this.owner = param;
        }

        @Override
        public boolean shouldSkipClass(Class<?> arg0) {

            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {

            // Only fields carrying Dontexpose are dropped; no whole class is ever skipped.
            return (f.getAnnotation(Dontexpose.class) != null);
        }

    }
}
