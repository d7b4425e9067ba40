package com.jalnerel.mobilecare.api;

import android.content.Context;

import com.jalnerel.mobilecare.model.DeleteBackupParamEntity;

/**
 * Deletes cloud backups. The two flags choose whether contacts, call logs or both are removed.
 */
public class DeleteCloudBackupRequest extends SynchronizedApiRequest {

    private DeleteBackupParamEntity mDeleteBackupParam;
    private final String TYPE = "deletebackup";

    public DeleteCloudBackupRequest(Context context , boolean deleteContact , boolean deleteCallLog) {
        super(context);
        mDeleteBackupParam = new DeleteBackupParamEntity();
        mDeleteBackupParam.setType(TYPE);
        mDeleteBackupParam.deleteContact = deleteContact;
        mDeleteBackupParam.deleteCallLog = deleteCallLog;
    }
    @Override
    public void createApiResult() {
        mApiResult = new DeleteBackupResult();
    }

    /**
     * There is no setHttpTimeout override, so the base timeout applies instead of the 50000 used
     * by backup requests.
     */
    @Override
    protected void buildParam() {
        mParamEntity = mDeleteBackupParam;
    }
}
