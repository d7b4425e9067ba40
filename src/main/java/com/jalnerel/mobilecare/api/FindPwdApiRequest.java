/*
 * Requests password recovery for a username. perform(String) stores the username in a
 * FindPwdApiParamEntity, then runs the base request, whose response is parsed into the
 * FindPwdApiResult that createApiResult supplies.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.jalnerel.mobilecare.model.FindPwdApiParamEntity;
import com.jalnerel.mobilecare.util.ApiLoaderIdUtil;

public class FindPwdApiRequest extends BaseApiRequest {

    public FindPwdApiRequest(LoaderManager lm, Context context, BaseApiCallback callback) {
        // Each request gets its loader id from ApiLoaderIdUtil.getRandomId rather than a fixed id.
        super(lm, context, callback, ApiLoaderIdUtil.getRandomId());
    }

    public FindPwdApiRequest() {
        super();
    }

    @Override
    public void createApiResult() {
        mApiResult = new FindPwdApiResult();
    }

    @Override
    protected void buildParam() {
        // building at perform(String username)
    }

    public void perform(String username) {
        mParamEntity = new FindPwdApiParamEntity(username);
        super.perform();
    }

    @Override
    public void onPostPerform() {
        mApiResult.isSuccess();
    }
}
