package com.jalnerel.mobilecare.api;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.jalnerel.mobilecare.model.DeleteBackupParamEntity;
import com.jalnerel.mobilecare.util.ApiLoaderIdUtil;

/**
 * Deletes cloud backups. The two flags choose whether contacts, call logs or both are removed.
 * Made with a LoaderManager it runs in the background and answers the callback.
 */
public class DeleteCloudBackupRequest extends BaseApiRequest {

    private DeleteBackupParamEntity mDeleteBackupParam;
    private final String TYPE = "deletebackup";

    public DeleteCloudBackupRequest(Context context , boolean deleteContact , boolean deleteCallLog) {
        this(null, context, null, deleteContact, deleteCallLog);
    }

    public DeleteCloudBackupRequest(LoaderManager lm, Context context, BaseApiCallback callback,
            boolean deleteContact, boolean deleteCallLog) {
        super(lm, context, callback, ApiLoaderIdUtil.getRandomId());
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
