/*
 * Holds the reply to an event query: parse maps the JSON onto QueryEventResultEntity, whose
 * eventlist carries the Event records.
 */
package com.jalnerel.mobilecare.api;


import com.jalnerel.mobilecare.model.Event;
import java.util.ArrayList;
import java.util.List;
public class QueryEventResult extends BaseApiResult {

    public QueryEventResult.QueryEventResultEntity mResult;

    @Override
    protected void parse(String json) {
        mResult = mParser.fromJson(json, QueryEventResult.QueryEventResultEntity.class);
    }

    public class QueryEventResultEntity extends BaseApiResultEntity {

        /**
         * Starts as an empty list rather than null when the entity is constructed.
         */
        public List<Event> eventlist = new ArrayList<Event>();

        public QueryEventResultEntity() {
            super();
        }
    }
}
