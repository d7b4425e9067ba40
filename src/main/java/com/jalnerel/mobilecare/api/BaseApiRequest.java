/*
 * Extends the synchronous request so it can also run through a LoaderManager. Built with the
 * no-argument constructor, perform runs inline on the calling thread as the parent does. Built
 * with a LoaderManager, perform restarts the loader under the given id, and ApiLoader does the
 * work in the background and reports to the BaseApiCallback.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;

import com.jalnerel.mobilecare.util.AppContext;

public abstract class BaseApiRequest extends SynchronizedApiRequest {

	protected AsyncTaskLoader<BaseApiResult> mLoader;
	private LoaderManager mLoaderManager = null;
	private ApiLoaderCallback mLoaderCallback;
	private BaseApiCallback mApiCallback = null;
	private int mLoaderId;
	
	public BaseApiRequest() {
		super(AppContext.getContext());
		createApiResult();
	}
	
	public BaseApiRequest(LoaderManager loaderManager, Context context,
			BaseApiCallback callback, int loaderId) {
		super(context);
		mLoaderManager = loaderManager;
		// Keeps the application context rather than the one passed in, so a loader that outlives
		// the caller holds no reference to it.
		mContext = context.getApplicationContext();
		mApiCallback = callback;
		mLoaderId = loaderId;
		init();
	}

	@Override
	public void get() {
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

	public BaseApiCallback getApiCallback() {
		return mApiCallback;
	}

	public LoaderManager getLoaderManager() {
		return mLoaderManager;
	}

	/**
	 * Needs a prior loader-based perform; mLoader stays null for requests built without a
	 * LoaderManager.
	 */
	public boolean cancel() {
		return mLoader.cancelLoad();
	}

	public int getLoaderId() {
		return mLoaderId;
	}

	@Override
    public void onPostPerform() {
		if (getApiResult().isNetworkError()) {
		}
	}

}
