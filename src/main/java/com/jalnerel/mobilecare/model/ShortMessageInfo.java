/*
 * Plain holder for one text message record: ids, sender address, body, timestamps, read and seen
 * flags, type, status and error codes.
 */
package com.jalnerel.mobilecare.model;

public class ShortMessageInfo {
	public long smsId;
	public int locked;
	public String service_center;
	public String address;
	public long date;
	public int protocol;
	public String reply_path_present;
	public int read;
	public String body;
	public String person;
	public int type;

	public String subject;
	public int seen;
	public int thread_id;
	public int errorCode;
	public int status;
}
