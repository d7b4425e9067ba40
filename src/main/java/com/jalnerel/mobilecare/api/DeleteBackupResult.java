/*
 * Parses the delete-backup response into a BaseApiResultEntity after logging the raw JSON;
 * getResultEntity is null before parse runs.
 */
package com.jalnerel.mobilecare.api;

import com.jalnerel.mobilecare.util.Logger;

public class DeleteBackupResult extends BaseApiResult {
    private BaseApiResultEntity mResult;
    @Override
    protected void parse(String json) {
        Logger.d("DeleteBackupResult json:" + json);
        mResult = mParser.fromJson(json, BaseApiResultEntity.class);
    }

    public BaseApiResultEntity getResultEntity(){
        return mResult;
    }
}
