/*
 * Reversible transformation of strings, byte buffers and whole files through CryptoApi.rc4_2,
 * which works on arrays in place. Encrypting and decrypting call the same routine, so one function
 * serves both directions. The file methods stream the data in chunks, report progress through a
 * ProgressListener, and stop early once cancel() sets the shared cancelled flag. buildHeader and
 * readHeader write and parse a fixed-format text header placed at the front of encoded files by
 * transformFileWithHeader.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.util.IoUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class FileCipher {
	/**
	 * Never reset after cancel(), so an instance stays cancelled for all later transforms.
	 */
	private boolean cancelled = false;

	public static String encryptString(String s) {
		if (s == null) {
			return null;
		}

		// Uses the platform default charset, the same one decryptString uses to rebuild the text,
		// so a round trip returns the original string.
		byte[] bytes = s.getBytes();
		CryptoApi.rc4_2(bytes, bytes.length);
		// rc4_2 changed bytes in place, so the encoded array is the transformed one.
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	public static String decryptString(String b64String) {
		if (b64String == null) {
			return null;
		}

		byte[] bytes = b64String.getBytes();
		bytes = android.util.Base64.decode(bytes, Base64.DEFAULT);
		CryptoApi.rc4_2(bytes, bytes.length);
		return new String(bytes);
	}

	public static byte[] encryptBytes(byte[] bytes, int length) {
		CryptoApi.rc4_2(bytes, length);
		return bytes;
	}

	public static byte[] decryptBytes(byte[] bytes, int length) {
		CryptoApi.rc4_2(bytes, length);
		return bytes;
	}

	public boolean transformFile(int version, File sourceFile,
			File destFile, long fileSize, boolean isCoder,
			ProgressListener listener, boolean needRecord) {
		// A non-positive size is replaced by 1, so the listener never receives a total of 0 or
		// less.
		if(fileSize <= 0){
			fileSize = 1;
		}
		destFile.getParentFile().mkdirs();
		if (listener != null)
			listener.onProgress(0, fileSize);

		BufferedInputStream is = null;
		BufferedOutputStream os = null;
		try {
			is = new BufferedInputStream(new FileInputStream(sourceFile));
			os = new BufferedOutputStream(new FileOutputStream(destFile));

			boolean finished = true;
			// The chunk size depends on direction and version: decoding with version below 2 reads
			// 1 KB chunks, and every other case reads 10 KB chunks.
			byte[] data = !isCoder && version < 2 ? new byte[1024]
					: new byte[10 * 1024];
			int len = 0;
			long totalSize = 0;
			while (true) {
				// Cancellation is checked before each read and again after each transform. A
				// cancelled run returns false without flushing and leaves the partial destination
				// file in place.
				if (cancelled) {
					finished = false;
					break;
				}
				if ((len = is.read(data)) > 0) {
					if (isCoder) {
						// Only the first len bytes are transformed, since the final read may not
						// fill the buffer.
						data = encryptBytes(data, len);
					} else {
						data = decryptBytes(data, len);
					}
					
					if(cancelled){
						finished = false;
						break;
					}
					
					os.write(data, 0, len);

					totalSize += len;
					if (listener != null)
						listener.onProgress(totalSize, fileSize);
				} else
					break;
			}
			if (finished) {
				os.flush();
			} else {
				return false;
			}
			return true;
		} catch (Exception e) {
			// With needRecord set, any failure is appended with both paths to privacy_locker.log;
			// the method then returns false.
			if(needRecord){
				Logger.appendToFile(
						"sourseFile:"
								+ sourceFile.getPath()
								+ ",destFile:"
								+ destFile.getPath()
								+ ",isCoder:"
								+ isCoder
								+ "\r\n"
								+ Logger.stackTraceToString(e),
						Logger.getLogFile("privacy_locker.log", false));
			}
		} finally {
			IoUtils.closeQuietly(os);
			IoUtils.closeQuietly(is);
		}
		return false;
	}

	public boolean transformFileWithHeader(int version, File sourceFile, String header,
			File destFile, long fileSize, boolean isCoder, ProgressListener listener,
			boolean needRecord, boolean needTransform) {
		if(isCoder){
			if(fileSize <= 0){
				fileSize = 1;
			}
		}else{
			if(fileSize <= 0){
				fileSize = 1;
			}else{
				// When decoding, the header is not copied to the output, so the progress total is
				// the body size only.
				fileSize = fileSize - header.length();
			}
		}
		destFile.getParentFile().mkdirs();
		if (listener != null)
			listener.onProgress(0, fileSize);

		BufferedInputStream is = null;
		FileOutputStream os = null;
		RandomAccessFile destRaf = null;
		RandomAccessFile sourceRaf = null;
		try {
			if (!destFile.exists()) {
				destFile.createNewFile();
			}
			boolean finished = true;
			os = new FileOutputStream(destFile);
			// Encoding writes the header through os, which also truncates the destination. A
			// second handle on the same file then seeks past the header to write the body.
			// FileOutputStream is unbuffered, so the header bytes are already on disk when destRaf
			// writes.
			if (isCoder) {
				os.write(header.getBytes());
				is = new BufferedInputStream(new FileInputStream(sourceFile));
				destRaf = new RandomAccessFile(destFile, "rw");
				destRaf.seek(0);
				destRaf.skipBytes(header.length());
			} else {
				// Decoding skips header.length() bytes of the source, which counts one byte per
				// header character.
				sourceRaf = new RandomAccessFile(sourceFile, "rw");
				sourceRaf.seek(0);
				sourceRaf.skipBytes(header.length());
			}
			byte[] data;
			if(isCoder || version >= 2){
				data = new byte[10 * 1024];
			}else{
				data = new byte[1024];
			}
			int len = 0;
			long totalSize = 0;
			while (true) {
				if (cancelled) {
					finished = false;
					break;
				}
				if (isCoder) {
					len = is.read(data);
				} else {
					len = sourceRaf.read(data);
				}
				if (len <= 0) {
					break;
				}
				if (cancelled) {
					finished = false;
					break;
				}

				if (isCoder) {
					// With needTransform false, the body is copied unchanged, and only the header
					// is added or stripped.
					if(needTransform){
						data = encryptBytes(data, len);
					}
					
					destRaf.write(data, 0, len);
				} else {
					if(needTransform){
						data = decryptBytes(data, len);
					}
					os.write(data, 0, len);
				}

				// totalSize grows only when a listener is present, since it is used for nothing
				// else.
				if (listener != null) {
					totalSize += len;
					listener.onProgress(totalSize, fileSize);
				}
			}
			if (finished) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			if(needRecord){
				Logger.appendToFile(
						"sourseFile:"
								+ sourceFile.getPath()
								+ ",destFile:"
								+ destFile.getPath()
								+ ",isCoder:"
								+ isCoder
								+ "\r\n"
								+ Logger.stackTraceToString(e),
						Logger.getLogFile("privacy_locker.log", false));
			}
		} finally {
			IoUtils.closeQuietly(os);
			IoUtils.closeQuietly(is);
			IoUtils.closeQuietly(sourceRaf);
			IoUtils.closeQuietly(destRaf);
		}
		return false;
	}

	// Layout: 0x03 0x04 0x05, total length (3 digits), type, password length (3 digits),
	// password, encrypted date length (3 digits), encrypted date, encrypted path, thumbnail flag
	public String buildHeader(PasswordInfo pwdInfo, String path, String date,
			int type, int isThum) {
		// For example, password "abc", an encrypted date of 25 characters, an encrypted path of 40
		// and type 1 give a body of 1+3+3+3+25+40 = 75 characters. totalLength is then "082",
		// which equals the whole header: 3 markers + 3 digits + 75 + 1 flag.
		String pwdLength = formatThreeDigits(pwdInfo.mPassword.length());
		String encryptedDate = encryptString(date);
		String dateLength = formatThreeDigits(encryptedDate.length());
		String encryptedPath = encryptString(path);
		String body = type + pwdLength + pwdInfo.mPassword + dateLength
				+ encryptedDate + encryptedPath;
		// The 7 covers the three marker characters, the three length digits and the trailing flag,
		// so totalLength is the full header length.
		String totalLength = formatThreeDigits(body.length() + 7);
		return "" + (char) 3 + (char) 4 + (char) 5 + totalLength
				+ body + isThum;
	}

	/**
	 * Returns null when the markers are missing or reading fails. Otherwise the map holds the
	 * whole header text under "info", plus type, password, date, path and isThum, with date and
	 * path still encrypted.
	 */
	public static HashMap<String, String> readHeader(File lock_file) {
		HashMap<String, String> params = new HashMap<String, String>();
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(lock_file, "r");
			// The first 7 bytes are three markers, three length digits and a type that must be a
			// single character.
			byte[] data = new byte[7];
			raf.read(data);
			char marker1 = (char) data[0];
			char marker2 = (char) data[1];
			char marker3 = (char) data[2];
			if (marker1 != 3 || marker2 != 4 || marker3 != 5) {
				return null;
			}
			String prefix = new String(data, "UTF-8");
			int fileInfoLength = Integer
					.parseInt(prefix.substring(3, prefix.length() - 1));
			int fileType = Integer.parseInt(prefix.substring(6));

			data = new byte[fileInfoLength];
			// The whole header is re-read from the start, so the offsets below count from the
			// markers: the password length sits at 7..10, and the date length follows the
			// password.
			raf.seek(0);
			raf.read(data);

			String fileInfo = new String(data);
			int passwordLength = Integer.parseInt(fileInfo.substring(7, 10));
			int dateLength = Integer.parseInt(fileInfo.substring(10
					+ passwordLength, 13 + passwordLength));
			String password = fileInfo.substring(10, 10 + passwordLength);
			String date = fileInfo.substring(13 + passwordLength, 13
					+ passwordLength + dateLength);
			String path = fileInfo.substring(13 + passwordLength
					+ dateLength, fileInfoLength - 2);
			String isThum = fileInfo.substring(fileInfoLength - 1);
			params.put("info", fileInfo);
			params.put("type", "" + fileType);
			params.put("password", password);
			params.put("date", date);
			params.put("path", path);
			params.put("isThum", isThum);
			return params;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException exp) {
			Logger.appendToFile(
					"Header information is wrong or has been modified"
							+ Logger.stackTraceToString(exp),
					Logger.getLogFile("privacy_locker.log", false));
		} finally {
			IoUtils.closeQuietly(raf);
		}
		return null;
	}

	/**
	 * Pads to at least three digits: 7 gives "007" and 42 gives "042". Values of 1000 or more come
	 * out longer, which would shift every later offset readHeader uses.
	 */
	private String formatThreeDigits(int value) {
		String result = "";
		if (value < 10) {
			result += "00" + value;
		} else if (value < 100) {
			result += "0" + value;
		} else {
			result += "" + value;
		}
		return result;
	}

	public Bitmap decodeBitmap(byte[] data) {
		if (data == null || data.length <= 0)
			return null;
		try {
			// Decryption happens in place, so the caller's array is overwritten.
			data = decryptBytes(data, data.length);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
		} catch (Error e) {
		}
		return null;
	}

	public void cancel() {
		cancelled = true;
	}
}
