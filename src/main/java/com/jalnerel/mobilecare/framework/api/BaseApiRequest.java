/*
 * Adds asynchronous execution to SynchronizedApiRequest. Given a LoaderManager, perform restarts a
 * loader under mLoaderId whose ApiLoaderCallback hands this request to an ApiLoader, which runs it
 * in the background and reports through the BaseApiCallback. Without a manager, as with the
 * no-argument constructor, perform runs the inherited path.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;

import com.jalnerel.mobilecare.util.AppContext;

/**
 * 异步api请求
 */
public abstract class BaseApiRequest extends SynchronizedApiRequest {
	private ApiLoaderCallback mLoaderCallback = null;
	private LoaderManager mLoaderManager = null;
	private BaseApiCallback mApiCallback = null;
	private int mLoaderId;
	protected AsyncTaskLoader<BaseApiResult> mLoader = null;

	public BaseApiRequest(LoaderManager manager, Context context,
			BaseApiCallback callback, int loaderId) {
		super(context);

		// application context
		mLoaderManager = manager;
		// Stores the application context. This field and the others must be set before init,
		// because the ApiLoaderCallback that init builds captures mContext and mApiCallback.
		mContext = context.getApplicationContext();
		mApiCallback = callback;
		mLoaderId = loaderId;

		// 初始化
		init();
	}

	public BaseApiRequest() {
		super(AppContext.getContext());
		createApiResult();
	}

	@Override
	public void get() {
	}

	@Override
	public void onPostPerform() {
		if (getApiResult().isNetworkError()) {
		}
	}

	private void init() {
		createApiResult();
		mLoaderCallback = new ApiLoaderCallback(mContext, mApiCallback, this);
	}

	@Override
	public void perform() {
		if (mLoaderManager == null) {
			super.perform();
		} else {
			mLoader = (AsyncTaskLoader<BaseApiResult>) mLoaderManager
					.restartLoader(mLoaderId, null, mLoaderCallback);
		}
	}

	public LoaderManager getLoaderManager() {
		return mLoaderManager;
	}

	/**
	 * mLoader is set only when perform took the loader branch; before that it is null.
	 */
	public boolean cancel() {
		return mLoader.cancelLoad();
	}

	public int getLoaderId() {
		return mLoaderId;
	}

	public BaseApiCallback getApiCallback() {
		return mApiCallback;
	}
}
