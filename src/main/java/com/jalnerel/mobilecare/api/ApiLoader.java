/*
 * Runs a BaseApiRequest on a support-library background loader. The request comes from the
 * ApiLoaderCallback, and its result object is filled in on the worker thread. The request's
 * BaseApiCallback hears start, success or fail. loadInBackground writes into the same
 * BaseApiResult that deliverResult later tests.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.jalnerel.mobilecare.util.NetworkUtil;

public class ApiLoader extends AsyncTaskLoader<BaseApiResult> {
    
    protected Context mContext;
    private ApiLoaderCallback mLoaderCallback;
    
    public ApiLoader(Context context, ApiLoaderCallback apiLoaderCallback) {
        super(context);
        mContext = context;
        mLoaderCallback = apiLoaderCallback;
    }

    @Override
    public BaseApiResult loadInBackground() {
        BaseApiRequest request = mLoaderCallback.getRequest();
        // Each failure path only sets an error number on the request's own result. Nothing is
        // thrown, and onPostPerform still runs below.
        if (!request.onPrePerform()) {
            request.getApiResult().setErrorNum(
                    BaseApiResult.ERROR_NUM_PROCESS);
        } else if (!NetworkUtil.isNetworkAvailable()) {
            request.getApiResult().setErrorNum(
                    BaseApiResult.ERROR_NUM_NETWORK_ERROR);
        } else {
            request.buildQuest();
            request.getHttpClient().execute(false);
            // Any unsuccessful HTTP call is reported as a network error, whatever its cause.
            if (request.getHttpClient().isSuccessful()) {
                request.getApiResult().read(
                        request.getHttpClient().getResponse(),
                        request.getHttpClient().getStatusCode());
            } else {
                request.getApiResult().setErrorNum(
                        BaseApiResult.ERROR_NUM_NETWORK_ERROR);
            }
        }
        request.onPostPerform();
        return request.getApiResult();
    }

    @Override
    public void deliverResult(BaseApiResult data) {
        // Callbacks fire only while the loader is started. An exception from one is printed and
        // swallowed, so super.deliverResult still runs and the LoaderManager still gets
        // onLoadFinished.
        if (isStarted()) {
            try {
                BaseApiRequest request = mLoaderCallback.getRequest();
                if (data.isSuccess()) {
                    request.getApiCallback().onApiSuccess();
                } else {
                    request.getApiCallback().onApiFail();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        // onApiStart is called on the calling thread just after forceLoad queues the background
        // work.
        forceLoad();
        mLoaderCallback.getRequest().getApiCallback().onApiStart();
    }

    @Override
    public boolean cancelLoad() {
        return super.cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
    }

}
