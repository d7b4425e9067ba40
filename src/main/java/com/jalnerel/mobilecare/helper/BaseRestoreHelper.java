/*
 * Restores backup records for subclasses: it reads each input stream as a run of records, each a
 * 4-byte little-endian length, a 16-byte MD5 and that many payload bytes, checks every digest, and
 * hands the collected payloads, in stream order, to the subclass's parserData. onRestoreByUrl
 * first downloads each URL into the app's files directory, unless a file with that name is already
 * there, then delegates to onRestoreByInputStream. stop sets a shared cancel flag that both
 * restore paths poll and that also silences Handler messages.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;

import com.jalnerel.mobilecare.model.ContactOtherData;
import com.jalnerel.mobilecare.net.HttpManager;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.MD5Utils;
import com.jalnerel.mobilecare.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * description:恢复抽象类
 *
 */
public abstract class BaseRestoreHelper {
	/**
	 * Message what code used by publishProgress; arg1 carries the percentage and arg2 is always
	 * 100.
	 */
	private final int RESTORE_HANDLER_WHAT_PROGRESS = 1;

	protected Handler mHandler;
	/**
	 * Reset to false at the start of each restore and set by stop from any caller, so a restore
	 * can only be cancelled after it has begun.
	 */
	protected boolean mCancel = false;
	/**
	 * The progress span this helper fills, added to mInitProgress; this lets several helpers share
	 * one 0-100 bar.
	 */
	protected int mMaxProgress = 100;
	protected int mInitProgress = 0;

	public BaseRestoreHelper(Handler mHandler) {
		super();
		this.mHandler = mHandler;
	}

	/**
	 * 是否需要恢复
	 * @return
	 */
	protected boolean isRestore (){
		// Subclasses may override this to return false, making both restore methods return 0
		// without touching the streams.
		return true;
	}

	/**
	 * 开始恢复，恢复完成后关闭流
	 * @param inputStreams
	 */
	public int  onRestoreByInputStream(List<InputStream> inputStreams) throws Exception{
		int result = 0;
		if(isRestore()){
			mCancel = false;
			try{
				ArrayList<byte[]> mDatas = new ArrayList<byte[]>();
				for (InputStream is: inputStreams){
					while (true) {
						// Cancellation is checked before each record, so a stop takes effect
						// between records, never in the middle of one.
						if(mCancel) return -1;
						byte[] item = readNextData(is);
						if (item == null) {
							break;
						}
						mDatas.add(item);
					}
				}
				// With no records at all, parserData is never called and 0 is returned.
				if (mDatas.size() == 0) {
					return result;
				}
				result = parserData(mDatas);
			}finally{
				// Runs on every exit, including cancellation and parse errors, so callers must not
				// reuse these streams.
				for (InputStream is: inputStreams){
					StreamUtils.closeIO(is);
				}
			}
		}
		return result;
	}

	/**
	 * 联网恢复
	 * @param urls
	 * @throws Exception 
	 */
	public int onRestoreByUrl(List<String> urls) throws Exception{
		int result = 0;
		if(isRestore()){
			mCancel = false;
			ArrayList<InputStream> inputStreams = new ArrayList<InputStream>();
			try{
				for (String url:urls){
					if(mCancel) return -1;
					// The local name is the text after the last '/', so ".../x/c1.bak" is cached
					// as "c1.bak" in the files directory.
					String fileName = url.substring(url.lastIndexOf("/") + 1);
					File tBackFile = new File(ApplicationUtil.getAppContext().getFilesDir()+"//"+fileName);
					// An existing file of that name is reused without downloading again.
					if(!tBackFile.exists()){
						HttpManager hManager =HttpManager.getInstance();
						boolean bOK = hManager.download(url, tBackFile, null);
						if (!bOK){
							tBackFile.delete();
							throw new Exception("down load error");
						}
					}
					inputStreams.add(new FileInputStream(tBackFile));
				}
			}catch (Exception e){
				for (InputStream is: inputStreams){
					StreamUtils.closeIO(is);
				}
				throw new Exception("down load file");
			}
			result =onRestoreByInputStream(inputStreams);
		}
		return result;
	}
	
	protected byte[] readNextData(InputStream stream) throws IOException {
		byte[] longBuffer = new byte[4];
		int readLen = stream.read(longBuffer, 0, longBuffer.length);
		if (readLen <= 0) {
			return null;
		}
		// read may return fewer than 4 bytes, so readFully fills the rest of the length header.
		if (!readFully(stream, longBuffer, readLen, longBuffer.length - readLen)) {
			throw new IOException("backup data error");
		}
		int len = byteToInt(longBuffer);
		if (len < 0) {
			throw new IOException("backup data error");
		}
		byte[] md5Buffer = new byte[16];
		if (!readFully(stream, md5Buffer, 0, md5Buffer.length)) {
			throw new IOException("backup data error");
		}
		// The payload is read in chunks of up to 8192 bytes, so the initial buffer never exceeds
		// that size even when the header claims a huge length.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] chunk = new byte[8192];
		int remaining = len;
		while (remaining > 0) {
			int n = stream.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n <= 0) {
				throw new IOException("backup data error");
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		byte[] data = out.toByteArray();
		byte[] md5 = MD5Utils.getMd5(data);
		// MessageDigest.isEqual compares the stored digest with the recomputed one in full; a null
		// digest counts as a mismatch.
		if (md5 == null || !MessageDigest.isEqual(md5Buffer, md5)) {
			throw new IOException("backup data error");
		}
		return data;
	}

	/**
	 * Returns false if the stream ends or read returns 0 before count bytes arrive.
	 */
	private boolean readFully(InputStream stream, byte[] buffer, int offset, int count) throws IOException {
		while (count > 0) {
			int n = stream.read(buffer, offset, count);
			if (n <= 0) {
				return false;
			}
			offset += n;
			count -= n;
		}
		return true;
	}

	protected String handleData(byte[] data) throws Exception {
		// Decodes with CoderHelper.desCoder, then unzips the result; a null or empty result
		// throws, and the bytes become a String in the platform default charset.
		byte[] result = CoderHelper.desCoder(data, data.length);
		result = ZipHelper.unzip(result);
		if(result == null || result.length == 0){
			throw new Exception("unzip data error");
		}		
		return new String(result, 0, result.length);
	}


	abstract protected int parserData(List<byte[]> mDatas) throws Exception;

	protected void publishProgress(int current,int max) {
		if (null != mHandler && !mCancel) {
			if(max <= 0){
				max = 1;
			}
			if(mMaxProgress <= 0){
				mMaxProgress = 100;
			}
			// With current 5, max 10, mMaxProgress 50 and mInitProgress 20, this gives 0.5 * 50 +
			// 20 = 45; the result is capped at 100.
			int tProgress = (int) ((current / Float.valueOf(max)) * mMaxProgress) + mInitProgress;
			if(tProgress> 100){
				tProgress = 100;
			}
			mHandler.sendMessage(mHandler.obtainMessage(
					RESTORE_HANDLER_WHAT_PROGRESS,tProgress,
					100));
		}
	}

	protected void sendEmptyMessage(int what) {
		if (null != mHandler && !mCancel) {
			mHandler.sendEmptyMessage(what);
		}
	}
	
	public void stop() {
		mCancel = true;
	}

	public int byteToInt(byte[] b) {
		int s0 = b[0] & 0xff;
		int s1 = b[1] & 0xff;
		int s2 = b[2] & 0xff;
		int s3 = b[3] & 0xff;
		// Little-endian: the bytes {0x10, 0x01, 0, 0} give 0x0110 = 272.
		return (s3 << 24) | (s2 << 16) | (s1 << 8) | s0;
	}

	protected String convertNullString(String ts) {
		// Treats null, blank or any casing of "null" as an empty string.
		if (ts == null || ts.trim().length() <= 0 || ts.equalsIgnoreCase("null")) {
			return "";
		}
		return ts;
	}

	protected void convertStringList(List<ContactOtherData> orDatas,
			StringBuffer buffer) {
		if (null == orDatas || orDatas.size() <= 0) {
			return;
		}
		// Values are appended back to back with no separator.
		for (ContactOtherData contactOtherData : orDatas) {
			String data = convertNullString(contactOtherData.value);
			buffer.append(data);
		}

	}

	public void setMaxProgress(int mMaxProgress) {
		this.mMaxProgress = mMaxProgress;
	}


	public void setInitProgress(int mInitProgress) {
		this.mInitProgress = mInitProgress;
	}
	
}
