/*
 * Holds the getcountry reply as an AppRecommendCountryEntity, read with the Gson parser that
 * BaseApiResult.read built. parse runs only when the server's result code is ERROR_NUM_OK, so
 * getResultEntity stays null otherwise.
 */
package com.jalnerel.mobilecare.framework.api;

import com.jalnerel.mobilecare.framework.model.AppRecommendCountryEntity;
import com.jalnerel.mobilecare.framework.util.DebugLog;

public class AppRecommendCountryResult extends BaseApiResult {
    private AppRecommendCountryEntity mResultEntity = null;

    @Override
    protected void parse(String json) {
        DebugLog.debug("AppRecommendCountryEntity json:" + json);
        mResultEntity = (AppRecommendCountryEntity) mParser.fromJson(json,
                AppRecommendCountryEntity.class);
    }

    public AppRecommendCountryEntity getResultEntity(){
        return mResultEntity;
    }
}
