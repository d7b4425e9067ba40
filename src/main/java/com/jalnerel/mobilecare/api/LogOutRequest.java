/*
 * Synchronous "logout" request whose parameters are only a BaseApiParamEntity carrying the type.
 * createApiResult supplies a LogOutResult to parse into. When the server reports success,
 * AccountPreferences.logout() ends the local login; on failure the local state is kept. The base
 * onPostPerform runs after either outcome.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.framework.util.DebugLog;

public class LogOutRequest extends SynchronizedApiRequest
{

    public static final int HTTP_TIME_OUT = 30000; //30s

    private final String TYPE = "logout";

    private BaseApiParamEntity mLogOutParam;

    public LogOutRequest(Context context)
    {
        super(context);
        mLogOutParam = new BaseApiParamEntity();
        mLogOutParam.setType(TYPE);
    }

    @Override
    protected void buildParam()
    {
        mParamEntity = mLogOutParam;
    }

    @Override
    public void createApiResult()
    {
        mApiResult = new LogOutResult();
    }

    @Override
    public void onPostPerform()
    {
        if (mApiResult.isSuccess())
        {
            DebugLog.debug("LogOutRequest isSuccess");
            // Runs only after server-side success, so a failed request leaves the user logged in
            // locally.
            AccountPreferences.getInstance().logout();
        }
        super.onPostPerform();
    }
}
