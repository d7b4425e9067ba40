/*
 * Base for blocking API calls. The constructor creates the result object through the subclass's
 * createApiResult, and perform drives the rest: onPrePerform, a network check, then buildQuest,
 * which builds the URL, asks the subclass for its parameter entity, wraps it in mParam, sets the
 * timeout and opens an HttpClient. The outcome lands in the result's error number, a reply body is
 * read into the result, and onPostPerform then runs.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.net.HttpClient;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetworkUtil;

import java.io.File;

/**
 * 同步请求API
 */
public abstract class SynchronizedApiRequest {
    protected ApiParam mParam;
    protected Context mContext;
    protected String mUrl;

    public final String POST_KEY = "json";
    protected int mHttpTimeout;//http超时时间

    protected BaseApiResult mApiResult;

    protected HttpClient mHttpClient = null;

    protected File mGetFile;
    protected BaseApiParamEntity mParamEntity=null;

    public SynchronizedApiRequest(Context context) {
        mContext = context;
        mParam=new ApiParam();
        // Called before the subclass's field initializers have run, so an override should only
        // assign mApiResult.
        createApiResult();
        Logger.i("Api called: "+getClass().getName());
    }

    public BaseApiResult getApiResult() {
        return mApiResult;
    }

    protected void buildUrl() {
        mUrl = UrlConfig.getApiUrl();
    }

    protected void setHttpTimeout() {
        // Default timeout: 10 * 1000 gives 10000 ms; subclasses override this to change it.
        mHttpTimeout = 10 * 1000;
    }

    public void post(){
        mHttpClient = new HttpClient(mUrl, mHttpTimeout);
        mHttpClient.open();
        // All parameters go out as one JSON string under the single form key "json".
        mHttpClient.addParam(POST_KEY, mParam.toJsonString());
        Logger.i("---->"+mUrl);
    }

    public void get(){

    }

    public boolean isNetworkError() {
        return getApiResult().isNetworkError();
    }

    // 组建请求
    public void buildQuest() {
        // url
        buildUrl();
        // 参数
        buildParam();
        // Must follow buildParam, which is what sets mParamEntity.
        mParam.setParam(mParamEntity);
        //规定时间
        setHttpTimeout();
        //构建post
        post();
        //构建get
        get();
    }

    public HttpClient getHttpClient(){
       return mHttpClient;
    }
    // 默认使用https是验证证书
    protected boolean isIgnoreSsl() {
        return false;
    }

    // 子类实现参数获取
    protected abstract void buildParam();

    // 子类继承不同的API Result
    public abstract void createApiResult();

    // 执行前
    public boolean onPrePerform() {
        return true;
    }

    public void onPostPerform() {

    }

    public void perform() {

        // The loop body runs once; each break jumps straight to onPostPerform with the error
        // number already set.
        while (true) {
            // 执行前检查未通过则中断执行
            if (!onPrePerform()) {
                getApiResult().setErrorNum(BaseApiResult.ERROR_NUM_PROCESS);
                break;
            }
            // 判断网络是否通
            if (!NetworkUtil
                    .isNetworkAvailable()) {
                getApiResult()
                        .setErrorNum(
                                BaseApiResult.ERROR_NUM_NETWORK_ERROR);
                break;
            }
            // 建立连接
            buildQuest();
            // The base post always creates a client, so this branch is reached only when post
            // leaves mHttpClient null; the JSON is then sent through EventClient, and an exception
            // counts as a network error.
            if(mHttpClient == null){
            	boolean isSuccess = false;
            	try {
					String eventData = mParam.toJsonString();
					isSuccess = EventClient.getInstance().send(eventData);
				} catch (Exception e) {
					e.printStackTrace();
				}
                if (isSuccess) {
                    getApiResult()
                            .setErrorNum(BaseApiResult.ERROR_NUM_OK);
                } else {
                    getApiResult()
                            .setErrorNum(
                                    BaseApiResult.ERROR_NUM_NETWORK_ERROR);
                }
            }else{
                // The SSL flag is set only after post has opened the client.
                mHttpClient.setIgnoreSsl(isIgnoreSsl());
                // 不成功
                if (!mHttpClient.isOk()) {
                    getApiResult().setErrorNum(
                            BaseApiResult.ERROR_NUM_NETWORK_ERROR);
                    break;
                }
                // The call is marked OK before any body is read; read then hands the stream and
                // encoding to the result object.
                getApiResult().setErrorNum(
                        BaseApiResult.ERROR_NUM_OK);

                if (mHttpClient.hasBody()) {
                    getApiResult().read(mHttpClient .getResponseStream(), mHttpClient.getResponseEncoding());
                }
            }
            break;
        }
        // 执行完后处理
        onPostPerform();
    }
}
