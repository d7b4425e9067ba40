/*
 * A Serializable record of one event: an id, a name, a value and a time string. The no-argument
 * constructor sets id, name and value to empty strings and takes the time from
 * DateTimeUtil.getCurrentTime(). The four-argument constructor stores its arguments as given,
 * nulls included.
 */
package com.jalnerel.mobilecare.model;

import com.jalnerel.mobilecare.util.DateTimeUtil;

import java.io.Serializable;

public class Event implements Serializable {
	private static final long serialVersionUID = -2577753107794914457L;
	private String eventid;
	private String time;
	private String eventname;
	private String value;

	
	
	
	public Event() {
		this.eventid="";
		this.eventname="";
		this.value="";
		this.time=DateTimeUtil.getCurrentTime();
	}
	
	public Event(String eventid, String time, String eventname, String value){
		this.eventid=eventid;
		this.time=time;
		this.eventname=eventname;
		this.value=value;
	} 

	public String getEventid() {
		return eventid;
	}

	/**
	 * getName and setName read and write eventname, so the accessor names differ from the field
	 * name.
	 */
	public String getName() {
		return eventname;
	}

	public String getTime() {
		return time;
	}

	public String getValue() {
		return value;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	public void setName(String eventname) {
		this.eventname = eventname;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
