/*
 * Connects a BaseApiRequest to a LoaderManager. It creates an ApiLoader that reaches the request
 * back through getRequest. Once the load finishes, it destroys the loader under the request's id
 * so the loader does not stay registered.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

public class ApiLoaderCallback implements LoaderManager.LoaderCallbacks<BaseApiResult> {

	private Context mContext;
	private BaseApiRequest mApiRequest;
	protected BaseApiCallback mApiCallback;

	public ApiLoaderCallback(Context context, BaseApiCallback inCallback,
			BaseApiRequest request) {
		mApiCallback = inCallback;
		mContext = context;
		mApiRequest = request;
	}

	@Override
	public Loader<BaseApiResult> onCreateLoader(int id, Bundle args) {
		return new ApiLoader(mContext, this);
	}

	@Override
	public void onLoadFinished(Loader<BaseApiResult> inLoader,
			BaseApiResult inData) {
		// Success and failure callbacks have already run in ApiLoader.deliverResult before this is
		// reached.
		mApiRequest.getLoaderManager().destroyLoader(mApiRequest.getLoaderId());
	}

	@Override
	public void onLoaderReset(Loader<BaseApiResult> loader) {

	}

	public BaseApiRequest getRequest() {
		return mApiRequest;
	}
}
