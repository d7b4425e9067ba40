/*
 * Asks the server to start a trial as a synchronous "trialadd" call whose entity carries only its
 * type. The reply is parsed as a GiveProResult, and on success onPostPerform writes trial status,
 * account type, server and expiry times and code type into the stored account through
 * updateServerInfo.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.util.Logger;

public class TrialAddApiRequest extends SynchronizedApiRequest {
    /**
     * 超时时间50s
     */
    public static final int HTTP_TIME_OUT = 50000;

    private final String TYPE = "trialadd";

    private BaseApiParamEntity mBaseApiParamEntity = new BaseApiParamEntity();

    public TrialAddApiRequest(Context context) {
        super(context);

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
        // onPostPerform runs after every perform, including network or process failures, so
        // nothing is written unless the result reports success.
        if (mApiResult.isSuccess()) {
            Logger.i("TrialAddApiRequest is ok");
            GiveProResult giveProResult = (GiveProResult) mApiResult;
            GiveProResult.ProResultEntity resultEntity = giveProResult.mProResultEntity;

            // A fresh AccountInfo carrying only trial status, type, times and code type is passed
            // to updateServerInfo. Times arrive in seconds and are multiplied by 1000 into
            // milliseconds.
            AccountInfo accountInfo = new AccountInfo();
            //试用
            accountInfo.trialstatus = 2;
            accountInfo.type = 2;
            // 服务器时间
            accountInfo.servertime = (resultEntity.servertime * 1000);
            // 过期时间
            accountInfo.expiretime = (resultEntity.expiretime * 1000);

            // The code type is copied as is, with no scaling.
            accountInfo.codetype=resultEntity.codetype;
            // 账号信息更新
            AccountPreferences.getInstance().updateServerInfo(accountInfo);
        }
    }
}
