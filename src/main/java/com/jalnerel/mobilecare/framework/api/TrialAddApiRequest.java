/*
 * Sends a bare "trialadd" request and, on success, updates the stored account from the
 * GiveProResult reply. onPostPerform sets account type and licence type to 2 and copies the server
 * and expiry times (multiplied by 1000L) and the code type. It passes this partial AccountInfo to
 * AccountManager.updateAccountInfo; the object's other fields keep their defaults.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;

import com.jalnerel.mobilecare.account.core.AccountManager;
import com.jalnerel.mobilecare.account.model.AccountInfo;
import com.jalnerel.mobilecare.framework.util.DebugLog;

public class TrialAddApiRequest extends SynchronizedApiRequest{

    private final String TYPE = "trialadd";
    private BaseApiParamEntity mBaseApiParamEntity;

    public TrialAddApiRequest(Context context){
        super(context);
        mBaseApiParamEntity = new BaseApiParamEntity();
        mBaseApiParamEntity.setType(TYPE);
    }

    @Override
    protected void buildParam() {
        mParamEntity = mBaseApiParamEntity;
    }

    @Override
    public void createApiResult() {
        mApiResult = new GiveProResult();
    }

    @Override
    public void onPostPerform() {

        if (mApiResult.isSuccess()){
            DebugLog.d("TrialAddApiRequest is ok");
            GiveProResult.ProResultEntity proResultEntity = ((GiveProResult)mApiResult).mProResultEntity;
            AccountInfo info = new AccountInfo();
            info.accountType = 2;
            info.licenceType = 2;
            // For example, 1700 becomes 1700000.
            info.serverTime = proResultEntity.servertime * 1000L;
            info.expireTime = proResultEntity.expiretime * 1000L;
            info.codeType = proResultEntity.codetype;

            AccountManager accountManager = AccountManager.getInstance();
            accountManager.updateAccountInfo(info);
        }
    }

    public static final int HTTP_TIME_OUT = 50 * 1000;
}
