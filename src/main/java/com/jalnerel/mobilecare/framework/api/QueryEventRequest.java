/*
 * Asks the server for pending events by sending a bare parameter entity of type "recvevent" with
 * the default 10-second timeout. The answer is parsed into a QueryEventResult.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;

public class QueryEventRequest extends SynchronizedApiRequest {

    private final String REQUEST_TYPE_QUERY_EVENT = "recvevent";
    
    public QueryEventRequest(Context context) {
        super(context);
    }

    @Override
    public void createApiResult() {
        mApiResult = new QueryEventResult();
    }
    
    @Override
    protected void buildParam() {
        mParamEntity = new BaseApiParamEntity();
        mParamEntity.setType(REQUEST_TYPE_QUERY_EVENT);
    }
}
