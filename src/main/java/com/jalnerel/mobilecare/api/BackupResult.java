/*
 * Parses the backup response JSON into a BackupResultEntity, logging the raw text first;
 * getResultEntity returns null until parse has run.
 */
package com.jalnerel.mobilecare.api;

import com.jalnerel.mobilecare.model.BackupResultEntity;
import com.jalnerel.mobilecare.util.Logger;

public class BackupResult extends BaseApiResult {
    private BackupResultEntity mResultEntity;
    @Override
    protected void parse(String json) {
        Logger.d("BackupResult json:" + json);
        mResultEntity = mParser.fromJson(json, BackupResultEntity.class);
    }

    public BackupResultEntity getResultEntity(){
        return mResultEntity;
    }
}
