package com.jalnerel.mobilecare.api;

import android.content.Context;

import com.jalnerel.mobilecare.net.HttpClient;
import com.jalnerel.mobilecare.net.ProgressEntity;
import com.jalnerel.mobilecare.net.ProgressListener;

import java.io.File;
import java.util.List;

/**
 * Sends the user's feedback (its type, text, contact address and device) with the attached files,
 * which go as parts file0, file1, ... beside the JSON.
 */
public class FeedbackRequest extends SynchronizedApiRequest {
    public static final int HTTP_TIME_OUT = 50 * 1000;
    private final String TYPE = "feedback";

    private final FeedbackApiParamEntity mFeedbackParam = new FeedbackApiParamEntity();
    private final List<String> mFiles;
    private final ProgressListener mProgressListener;

    public FeedbackRequest(Context context, String feedbackType, String content, String email,
                           String deviceInfo, List<String> files, ProgressListener progressListener) {
        super(context);
        mFiles = files;
        mProgressListener = progressListener;
        mFeedbackParam.feedbacktype = feedbackType;
        mFeedbackParam.content = content;
        mFeedbackParam.email = email;
        mFeedbackParam.deviceinfo = deviceInfo;
        mFeedbackParam.setType(TYPE);
    }

    @Override
    protected void setHttpTimeout() {
        mHttpTimeout = HTTP_TIME_OUT;
    }

    @Override
    protected void buildParam() {
        mParamEntity = mFeedbackParam;
    }

    @Override
    public void createApiResult() {
        mApiResult = new FeedbackResult();
    }

    @Override
    public void post() {
        mHttpClient = new HttpClient(mUrl, mHttpTimeout);
        mHttpClient.createPost();
        mHttpClient.setMultipartEntity(new ProgressEntity(mProgressListener));
        mHttpClient.addPost(POST_KEY, mParam.toJsonString());
        if (mFiles != null) {
            for (int i = 0; i < mFiles.size(); i++) {
                mHttpClient.addPost("file" + i, new File(mFiles.get(i)));
            }
        }
    }

    static class FeedbackApiParamEntity extends BaseApiParamEntity {
        public String feedbacktype;
        public String content;
        public String email;
        public String deviceinfo;
    }

    public static class FeedbackResult extends BaseApiResult {
        private BaseApiResultEntity mResultEntity;

        @Override
        protected void parse(String json) {
            mResultEntity = mParser.fromJson(json, BaseApiResultEntity.class);
        }

        public BaseApiResultEntity getResultEntity() {
            return mResultEntity;
        }
    }
}
