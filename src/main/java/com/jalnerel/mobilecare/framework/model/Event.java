/*
 * Serializable record of one logged event that holds id, name, value and time as strings, with
 * plain getters and setters. The no-argument form starts with empty strings and the current time
 * from TimeUtil.
 */
package com.jalnerel.mobilecare.framework.model;

import com.jalnerel.mobilecare.util.TimeUtil;

import java.io.Serializable;

public class Event  implements Serializable{
	private static final long serialVersionUID = -2577753107794914457L;
	
	private String	eventid;
	private String eventname;
	private String value;
	private String time;
	
	public Event(){
		this.eventid = "";
		this.eventname = "";
		this.value = "";
		this.time = TimeUtil.getCurrentTime();
	}
	
	/**
	 * Arguments come in id, time, name, value order, unlike the field order, so callers must pass
	 * the time second.
	 */
	public Event(String event_id,String time,String event_name,String event_value){
		this.eventid = event_id;
		this.time = time;
		this.eventname = event_name;
		this.value = event_value;
	}
	
	
	public String getEventid() {
		return eventid;
	}
	/**
	 * getName and setName read and write the eventname field.
	 */
	public String getName() {
		return eventname;
	}
	public String getTime() {
		return time;
	}
	
	public String getValue(){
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
	
	public void setValue(String eventvalue){
		this.value = eventvalue;
	}
}
