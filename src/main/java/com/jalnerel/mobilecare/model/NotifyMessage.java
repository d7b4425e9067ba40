/*
 * A Serializable message that carries text fields, counters, a byte size, a scan pattern, a file
 * flag, the last progress value and a last send time. clone returns an independent copy.
 */
package com.jalnerel.mobilecare.model;

import java.io.Serializable;

public class NotifyMessage implements Serializable {

	private static final long serialVersionUID = -424458021892261485L;

	public String mBody;
	public String mSource;
	public String mExtra;
	public String mCategory;
	public int currentIndex = 0;
	public int current;
	/**
	 * total starts at 1, so dividing by it before a real total is set cannot divide by zero.
	 */
	public int total = 1;
	public int what;
	public long currentSize = 0;
	public int scanPattern;
	public boolean isFile = false;
	public int lasProgress = 0;
	public long lastSendTime = 0;

	/**
	 * A new object is built with new NotifyMessage() rather than super.clone(), so no Cloneable is
	 * needed and nothing is thrown. All 13 fields are copied, and the strings are shared as the
	 * same immutable instances. A new field must be added here too, or copies will hold its
	 * default.
	 */
	@Override
	public NotifyMessage clone() {
		NotifyMessage message = new NotifyMessage();
		message.mBody = mBody;
		message.mSource = mSource;
		message.mExtra = mExtra;
		message.mCategory = mCategory;
		message.currentIndex = currentIndex;
		message.current = current;
		message.total = total;
		message.what = what;
		message.currentSize = currentSize;
		message.scanPattern = scanPattern;
		message.isFile = isFile;
		message.lasProgress = lasProgress;
		message.lastSendTime = lastSendTime;
		return message;
	}
}
