/*
 * Reads whole files or streams into memory and closes resources without throwing: file and stream
 * reads go through readStreamBytes, which always closes the stream it is given, and the close
 * helpers ignore null.
 */
package com.jalnerel.mobilecare.util;

import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {
	
	public static byte[] readFileBytes(File file) throws FileNotFoundException {
		return readStreamBytes(new FileInputStream(file));
	}
	
	/**
	 * Reads 4 KiB at a time until end of stream; on any exception it prints the stack trace and
	 * returns null; both streams are closed either way, so the caller's stream is spent
	 * afterwards.
	 */
	public static byte[] readStreamBytes(InputStream in) {
		byte[] buf = new byte[1024 * 4];
		int len;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			while((len = in.read(buf)) != -1) {
				output.write(buf, 0, len);
			}
			output.flush();
			return output.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(output);
			IoUtils.closeQuietly(in);
		}
		
		return null;
	}
	
	public static void closeQuietly(Closeable closeable) {
		if(closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
	
	public static void closeCursor(Cursor cursor) {
	    if (cursor != null) {
            cursor.close();
        }
	}

	// Members under the names IoUtil's callers use.

	public static void close(Closeable closeable) {
		closeQuietly(closeable);
	}

	public static byte[] readFile(File file) throws FileNotFoundException {
		return readFileBytes(file);
	}

	public static byte[] readStream(InputStream in) {
		return readStreamBytes(in);
	}
}
