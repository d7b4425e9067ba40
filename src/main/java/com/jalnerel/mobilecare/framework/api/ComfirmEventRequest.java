/*
 * Tells the server that an event arrived by sending a "confirmevent" request with the event id.
 * Unlike the other requests here, the constructor sets the parameter entity and buildParam is
 * empty.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;

public class ComfirmEventRequest extends SynchronizedApiRequest {
    public ComfirmEventRequest(Context context, String eventid){
        super(context);

        mParamEntity = new ConfirmEventParamEntity(eventid);
    }

    @Override
    public void createApiResult() {
        mApiResult = new ComfirmEventResult();
    }

    /**
     * Empty because the constructor already assigned mParamEntity, and assigning it here would
     * replace that entity.
     */
    @Override
    protected void buildParam() {
    }

    /**
     * notify the server that an event has been received
     * */
    public class ConfirmEventParamEntity extends BaseApiParamEntity {
        private final String EVENT_TYPE_CONFIRM_EVENT = "confirmevent";
        public String eventid;

        public ConfirmEventParamEntity(String eventid) {
            setType(EVENT_TYPE_CONFIRM_EVENT);
            this.eventid = eventid;
        }
    }
}
