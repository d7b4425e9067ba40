/*
 * Connects LoaderManager to one BaseApiRequest. Each ApiLoader it creates reaches the request
 * through getRequest, and once a result has been delivered the loader is destroyed under the
 * request's loader id.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

public class ApiLoaderCallback implements
        LoaderManager.LoaderCallbacks<BaseApiResult> {
    protected BaseApiCallback mApiCallback = null;
    private Context mContext = null;
    private BaseApiRequest mApiRequest = null;

    public ApiLoaderCallback(Context context, BaseApiCallback callback,
                             BaseApiRequest request) {
        mApiCallback = callback;
        mContext = context;
        mApiRequest = request;
    }

    @Override
    public Loader<BaseApiResult> onCreateLoader(int id, Bundle args) {
        ApiLoader loader = new ApiLoader(mContext, this);

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<BaseApiResult> loader,
                               BaseApiResult data) {
        // Destroying the loader here means the manager keeps no loader under this id until the
        // next perform restarts one.
        mApiRequest.getLoaderManager().destroyLoader(mApiRequest.getLoaderId());
    }

    @Override
    public void onLoaderReset(Loader<BaseApiResult> loader) {
    }

    public BaseApiRequest getRequest() {
        return mApiRequest;
    }
}
