/*
 * Multipart entity that reports upload progress. writeTo wraps the target stream in a
 * ProgressOutputStream, which adds each write to bytesWritten and passes that running count, with
 * getContentLength as the total, to the listener.
 */
package com.jalnerel.mobilecare.net;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class ProgressEntity extends MultipartEntity {

	private ProgressListener listener;
	
	/**
	 * Never reset, so a second writeTo keeps counting from where the first one stopped.
	 */
	long bytesWritten;

	public ProgressEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream os) throws IOException {

		super.writeTo(new ProgressOutputStream(this, os, listener, getContentLength()));
	}

}
