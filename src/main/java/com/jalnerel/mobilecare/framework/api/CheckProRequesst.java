/*
 * Describes the checkpro call for one user name. The constructor fills the entity, buildParam
 * hands it over, the timeout is 50 seconds, and CheckProResult parses the reply, whose outcome
 * lies in the result code.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;

public class CheckProRequesst extends SynchronizedApiRequest {

    // 超时时间 50s
    public static final int HTTP_TIME_OUT = 50 * 1000;
    private final String TYPE = "checkpro";

    private CheckProRequesst$CheckProEntity mCheckEntity = new CheckProRequesst$CheckProEntity(this);

    public CheckProRequesst(Context context, String userName) {
        super(context);
        mCheckEntity.setType(TYPE);
        mCheckEntity.username = userName;
    }

    @Override
    public void createApiResult() {
        mApiResult = new CheckProResult();
    }

    @Override
    protected void setHttpTimeout() {
        mHttpTimeout = HTTP_TIME_OUT;
    }

    @Override
    protected void buildParam() {
        mParamEntity = mCheckEntity;
    }
}
