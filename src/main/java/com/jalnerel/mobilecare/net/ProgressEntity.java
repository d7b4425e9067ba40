package com.jalnerel.mobilecare.net;

import java.io.OutputStream;

public class ProgressEntity extends org.a.a.a.a.h {

	private ProgressListener listener;
	
	long bytesWritten;

	public ProgressEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	/**
	 * Wraps the stream so every write reports progress against getContentLength().
	 */
	@Override
	public void writeTo(OutputStream os) {

		super.writeTo(new ProgressOutputStream(this, os, listener, getContentLength()));
	}

}
