/*
 * Sends an "eventconnect" event. Because post is overridden to do nothing, no HTTP client is
 * created, and the base perform sends the parameter JSON through EventClient instead.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;

public class SendEventRequest extends SynchronizedApiRequest {

    private final String EVENT_TYPE_CONNECT = "eventconnect";
    
    public SendEventRequest(Context context) {
        super(context);
    }

    /**
     * Leaving mHttpClient null here is what makes perform use EventClient and set the result from
     * its send status.
     */
    public void post() {
        // do nothing
    }

    @Override
    public void createApiResult() {
        mApiResult = new SendEventResult();       
    }

    @Override
    protected void buildParam() {
        mParamEntity = new BaseApiParamEntity();
        mParamEntity.setType(EVENT_TYPE_CONNECT);
    }

}
