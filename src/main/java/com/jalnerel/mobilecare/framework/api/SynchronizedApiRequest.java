/*
 * Base for synchronous API requests: subclasses supply the result object and the parameter entity
 * and may change the timeout, while perform runs the whole exchange on the calling thread. perform
 * first asks onPrePerform, then checks the network, then calls buildQuest to set the URL,
 * parameter, timeout and HTTP client before reading the reply into the result. Every path through
 * perform ends in one onPostPerform call, with the result's error number already set.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;

import com.jalnerel.mobilecare.framework.config.ApiServerConfig;
import com.jalnerel.mobilecare.framework.http.HttpClient;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.util.NetworkUtil;

import java.io.File;

public abstract class SynchronizedApiRequest {

    protected Context mContext;

    protected ApiParam mParam;

    public final String POST_KEY = "json";

    protected BaseApiResult mApiResult;

    protected File mGetFile;

    protected int mHttpTimeout;

    protected HttpClient mHttpClient = null;

    protected String mUrl;

    protected BaseApiParamEntity mParamEntity = null;

    public SynchronizedApiRequest(Context context) {
        mContext = context;
        mParam = new ApiParam();
        // Runs before the subclass's field initializers and constructor body, so overrides must
        // not rely on subclass fields.
        createApiResult();
        DebugLog.d("Api called: " + this.getClass().getName());
    }

    public abstract void createApiResult();

    public BaseApiResult getApiResult() {
        return mApiResult;
    }

    protected void buildUrl() {
        mUrl = ApiServerConfig.getApiServerUrl();
    }

    protected abstract void buildParam();

    protected void setHttpTimeout() {
        mHttpTimeout = 10 * 1000;
    }

    public void post() {
        mHttpClient = new HttpClient(mUrl, mHttpTimeout);
        mHttpClient.connect();
        // The whole parameter JSON is sent as a single form field named by POST_KEY.
        mHttpClient.addParam(POST_KEY, mParam.toJsonString());
    }

    public void get() {

    }

    public boolean isNetworkError() {
        return getApiResult().isNetworkError();
    }

    public void buildQuest() {
        buildUrl();
        // Order matters here: post reads mUrl, mHttpTimeout and the JSON of mParam, so all three
        // must be set before it.
        buildParam();
        mParam.setParam(mParamEntity);
        setHttpTimeout();
        post();
        get();
    }

    public HttpClient getHttpClient() {
        return mHttpClient;
    }

    protected boolean isIgnoreSsl() {
        return false;
    }

    public boolean onPrePerform() {
        return true;
    }

    public void onPostPerform() {

    }

    public void perform() {
        // A refused precondition still reaches onPostPerform, with ERROR_NUM_PROCESS set.
        if (!onPrePerform()) {
            getApiResult().setErrorNum(BaseApiResult.ERROR_NUM_PROCESS);
            onPostPerform();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            getApiResult().setErrorNum(BaseApiResult.ERROR_NUM_NETWORK_ERROR);
        } else {
            buildQuest();
            // requests without an HTTP client are sent through the event client
            if (mHttpClient == null) {
                // Any exception from EventClient leaves status false, and it is reported as a
                // network error.
                boolean status = false;
                try {
                    status = EventClient.getInstance().send(mParam.toJsonString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (status) {
                    getApiResult().setErrorNum(BaseApiResult.ERROR_NUM_OK);
                } else {
                    getApiResult().setErrorNum(BaseApiResult.ERROR_NUM_NETWORK_ERROR);
                }
            } else {
                mHttpClient.setIgnoreSsl(isIgnoreSsl());
                if (mHttpClient.isSuccess()) {
                    getApiResult().setErrorNum(BaseApiResult.ERROR_NUM_OK);
                    // A successful reply with no body sets ERROR_NUM_OK without calling read.
                    if (mHttpClient.hasResponse()) {
                        getApiResult().read(mHttpClient.getResponseStream(),
                                mHttpClient.getResponseEncoding());
                    }
                } else {
                    getApiResult().setErrorNum(BaseApiResult.ERROR_NUM_NETWORK_ERROR);
                }
            }
        }

        onPostPerform();
    }
}
