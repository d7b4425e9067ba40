/*
 * Runs a BaseApiRequest on a loader's background thread and turns its outcome into BaseApiCallback
 * events. Each step fetches the request from the ApiLoaderCallback, so loader and request share
 * one BaseApiResult. loadInBackground fills that result, and deliverResult reads isSuccess from it
 * to choose between onApiSuccess and onApiFail. onStartLoading forces the load and then fires
 * onApiStart.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.jalnerel.mobilecare.util.NetworkUtil;

public class ApiLoader extends AsyncTaskLoader<BaseApiResult> {
    protected Context mContext = null;
    private ApiLoaderCallback mLoaderCallback = null;

    public ApiLoader(Context context, ApiLoaderCallback callback) {
        super(context);

        mContext = context;
        mLoaderCallback = callback;
    }

    @Override
    public BaseApiResult loadInBackground() {
        BaseApiRequest request = mLoaderCallback.getRequest();
        // A false return from onPrePerform skips the network entirely and marks the result
        // ERROR_NUM_PROCESS.
        boolean isPreParame = request.onPrePerform();

        //如果参数初始不正确，退出请求
        if (!isPreParame) {
            request.getApiResult().setErrorNum(
                    BaseApiResult.ERROR_NUM_PROCESS);
        } else {

            if (NetworkUtil.isNetworkAvailable()) {
                request.buildQuest();
                // 初始化数据成功
                request.getHttpClient().setUseCache(false);
                // When execute returns false the exchange failed, so no body is read and the
                // result becomes ERROR_NUM_NETWORK_ERROR.
                boolean result = request.getHttpClient().execute();

                if (!result) {
                    request.getApiResult().setErrorNum(
                            BaseApiResult.ERROR_NUM_NETWORK_ERROR);
                } else {
                    // 请求数据成功 处理结果
                    request.getApiResult().read(request.getHttpClient().getResponse(),
                            request.getHttpClient().getStatusCode());
                }

            } else {
                // 没有网络直接返回失败
                request.getApiResult().setErrorNum(
                        BaseApiResult.ERROR_NUM_NETWORK_ERROR);
            }
        }

        // onPostPerform runs on every path, the error ones included, before the shared result is
        // returned.
        request.onPostPerform();
        return request.getApiResult();
    }

    @Override
    public void deliverResult(BaseApiResult data) {
        // Callbacks fire only while the loader is started. Any exception they throw is printed and
        // swallowed, so super.deliverResult still passes the data on to onLoadFinished.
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
        forceLoad();

        mLoaderCallback.getRequest().getApiCallback().onApiStart();
    }

    @Override
    public boolean cancelLoad() {
        return super.cancelLoad();
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
    }

    @Override
    protected void onReset() {
        super.onReset();
    }
}
