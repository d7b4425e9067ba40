/*
 * Parses the event query reply into an entity whose eventlist holds the returned events.
 */
package com.jalnerel.mobilecare.framework.api;

import com.jalnerel.mobilecare.framework.model.Event;

import java.util.ArrayList;
import java.util.List;

public class QueryEventResult extends BaseApiResult {
    
    public QueryEventResultEntity mResult;

    @Override
    protected void parse(String json) {
        mResult = mParser.parseJson(json, QueryEventResultEntity.class);
    }
    
    public class QueryEventResultEntity extends BaseApiResultEntity {
        /**
         * Starts as an empty list, not null, when the entity is built through its constructor.
         */
        public List<Event> eventlist = new ArrayList<Event>();
    }

}
