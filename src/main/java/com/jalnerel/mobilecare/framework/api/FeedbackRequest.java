/*
 * Uploads user feedback with a 50-second timeout. The constructor fills a FeedbackApiParamEntity,
 * and buildParam hands it to the base request. post() then builds its own HttpClient, wraps the
 * caller's progress listener, sends the serialized parameters under "json" and attaches the
 * screenshot files and log archive.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;

import com.jalnerel.mobilecare.framework.http.HttpClient;
import com.jalnerel.mobilecare.framework.http.HttpProgressAdapter;
import com.jalnerel.mobilecare.framework.http.HttpProgressListener;

import java.io.File;
import java.util.List;

public class FeedbackRequest extends SynchronizedApiRequest {
	public  static final int HTTP_TIME_OUT = 50 * 1000;
	private final String TYPE = "feedback";

	private FeedbackApiParamEntity mFeedbackApiParamEntity;
	private List<String> mThumbnails;
	private File mLogZipFile;
	private HttpProgressListener mProgressListener;

	public FeedbackRequest(Context context, String feedbacktype, String content, String email,
			String deviceinfo, List<String> thumbnails, File logZipFile,
			HttpProgressListener progressListener) {
		super(context);

		this.mThumbnails = thumbnails;
		this.mLogZipFile = logZipFile;
		this.mProgressListener = progressListener;

		mFeedbackApiParamEntity = new FeedbackApiParamEntity();
		mFeedbackApiParamEntity.feedbacktype = feedbacktype;
		mFeedbackApiParamEntity.content = content;
		mFeedbackApiParamEntity.email = email;
		mFeedbackApiParamEntity.deviceinfo = deviceinfo;
		mFeedbackApiParamEntity.setType(TYPE);
	}

	@Override
	protected void setHttpTimeout() {
		mHttpTimeout = HTTP_TIME_OUT;
	}

	@Override
	protected void buildParam() {
		mParamEntity = mFeedbackApiParamEntity;

	}

	@Override
	public void createApiResult() {
		mApiResult = new FeedbackResult();
	}

	@Override
	public void post() {
		// Uses the inherited mUrl and mParam, so both must already hold values when post runs.
		mHttpClient = new HttpClient(mUrl, mHttpTimeout);
		mHttpClient.prepare();
		// add upload progress listener, assemble dependencies
		mHttpClient.setProgressListener(new HttpProgressAdapter(
				mProgressListener));
		// add request data
		mHttpClient.addParam("json", mParam.toJsonString());

		// add thumbnail files, if any
		if (mThumbnails != null && mThumbnails.size() > 0) {
			// Each path is attached under its index, so two paths become "file0" and "file1". The
			// paths are not checked for existence here.
			int size = mThumbnails.size();
			for (int i = 0; i < size; i++) {
				File file = new File(mThumbnails.get(i));
				mHttpClient.addFile("file" + i, file);
			}
		}

		// add the zipped log file, if not empty
		if (mLogZipFile != null && mLogZipFile.length() > 0) {
			mHttpClient.addFile("filelog", mLogZipFile);
		}
	}

}
