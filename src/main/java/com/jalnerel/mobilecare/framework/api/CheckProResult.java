/*
 * Parses a successful checkpro reply into CheckProResult$CheckProEntity with the parser from
 * BaseApiResult.read; getResultEntity stays null unless the result code was ERROR_NUM_OK.
 */
package com.jalnerel.mobilecare.framework.api;

import com.jalnerel.mobilecare.framework.util.DebugLog;

/**
 * 检查付费版 返回结果
 * 
 */
public class CheckProResult extends BaseApiResult {

    private CheckProResult$CheckProEntity mResultEntity = null;
    @Override
    protected void parse(String json) {
        DebugLog.debug("SetLocationResult json:" + json);
        mResultEntity = (CheckProResult$CheckProEntity) mParser.fromJson(json,
                CheckProResult$CheckProEntity.class);
    }

    public CheckProResult$CheckProEntity getResultEntity() {
        return mResultEntity;
    }
}
