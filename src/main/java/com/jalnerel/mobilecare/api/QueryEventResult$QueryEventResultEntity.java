package com.jalnerel.mobilecare.api;

import com.jalnerel.mobilecare.model.Event;

import java.util.ArrayList;
import java.util.List;

public class QueryEventResult$QueryEventResultEntity extends BaseApiResultEntity {

    /**
     * Starts as an empty list, not null, before any parsing.
     */
    public List<Event> eventlist = new ArrayList<Event>();

    public QueryEventResult$QueryEventResultEntity(QueryEventResult result) {
        super();
    }
}
