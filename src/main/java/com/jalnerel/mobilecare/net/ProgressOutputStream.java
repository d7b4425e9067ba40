/*
 * Output filter that forwards each write to the wrapped stream, adds the byte count to the owning
 * ProgressEntity's bytesWritten and then notifies the listener. The owner holds the counter, so
 * every stream wrapped for that entity adds to one total.
 */
package com.jalnerel.mobilecare.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream {
	final ProgressEntity owner;
	private ProgressListener listener;

	private long total;

	public ProgressOutputStream(ProgressEntity owner, OutputStream out, ProgressListener listener, long total) {
		super(out);
		this.owner = owner;
		this.listener = listener;
		this.total = total;
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		// Writing the array straight through avoids FilterOutputStream's byte-by-byte default, so
		// each chunk is counted once.
		out.write(buffer, offset, length);

		owner.bytesWritten += length;
		// The listener must not be null, because it is called on every write.
		listener.onProgress(total, owner.bytesWritten);

	}

	@Override
	public void write(int oneByte) throws IOException {
		out.write(oneByte);

		owner.bytesWritten +=1;
		listener.onProgress(total, owner.bytesWritten);
	}
}
