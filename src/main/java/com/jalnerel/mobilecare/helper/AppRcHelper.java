/*
 * Manages recommended-app data: it parses the app list and config JSON with Gson, caches the last
 * good copy of each in files under the app's files directory, and stores app icons in a cache
 * folder. When fresh JSON or a config download is empty, the cached file is read instead. A newer
 * list or config clears the icon cache first, so stale icons are not shown with new data. The
 * config is downloaded only when the server's Last-Modified time is later than the one saved in
 * MobileCareConfig, and that time is saved after a successful read. Click statistics are sent
 * through HttpManager, and any failure is ignored.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.model.AppList;
import com.jalnerel.mobilecare.model.ApplistConfigInfo;
import com.jalnerel.mobilecare.net.HttpManager;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetUtils;
import com.jalnerel.mobilecare.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class AppRcHelper {
	
	private final String CHARSETS = "utf-8";
	private final int HTTP_TIME_OUT = 10000;
	
	public static final String STATISTICS_URL = "http://stats.example/apprecommend/appfloodcount.php?name=";
	public final String APP_RC_CONFIG_URI = "https://cdn.example/apprecommend/config.json";
	public final String LAST_MODIFY = "Last-Modified";
	
	/**
	 * Resolved when each instance is built, so ApplicationUtil must already hold a context; every
	 * cache path below derives from it.
	 */
	private final String BASE_DIR = ApplicationUtil.getAppContext().getFilesDir().getPath();
	private final String APP_RC_CACHE_DIR = BASE_DIR + "/" + "app_rc_cache";
	private final String APP_CACHE_FILE = BASE_DIR + "/" + "appflood_cache.txt";
	private final String APP_RC_CONFIG_FILE = BASE_DIR + "/" + "app_rc_config.txt";
	
	public AppRcHelper() {
	}
	
	/**
	 * Blank input means use the cache, so the method returns the list from appflood_cache.txt, or
	 * null if there is none. Non-blank input clears cached icons before parsing and replaces the
	 * cache file only when the list is non-empty. A valid but empty list therefore returns null
	 * without falling back to the cache.
	 */
	public ArrayList<AppList.AppInfo> parsingAppFloodJson(String jsonStr) {
		ArrayList<AppList.AppInfo> data = null;
		AppList mAppList = null;
		if (jsonStr == null || jsonStr.trim().length() <= 0) {
			data = parsingAppFloodLocalJson();
		} else {
			Logger.e("---appflood jsonStr:" + jsonStr);
			cleanCacheImage();
			mAppList = parseAppFloodJson(jsonStr);
			if (mAppList != null && mAppList.data != null && mAppList.data.size() > 0) {
				saveToFile(new File(APP_CACHE_FILE), jsonStr);
				data = mAppList.data;
			}
		}
		return data;
	}
	
	/**
	 * Returns null if the cache file is missing, empty or holds no entries.
	 */
	private ArrayList<AppList.AppInfo> parsingAppFloodLocalJson() {
		ArrayList<AppList.AppInfo> data = null;
		String cacheStr = readFormFile(new File(APP_CACHE_FILE));
		AppList mAppList = parseAppFloodJson(cacheStr);
		if (mAppList != null && mAppList.data != null && mAppList.data.size() > 0) {
			data = mAppList.data;
		}
		return data;
	}
	
	/**
	 * Downloaded text is saved before parsing, so the next call can fall back to it. A null or
	 * empty result (offline, not modified, or failed) loads the saved copy instead, which may
	 * itself be absent, giving null.
	 */
	public ApplistConfigInfo loadServerConfig() {
		String config = getServerConfig();
		if (config != null && config.trim().length() != 0) {
			Logger.e("---appconfig jsonStr:" + config);
			saveToFile(new File(APP_RC_CONFIG_FILE), config);
		} else {
			config = readFormFile(new File(APP_RC_CONFIG_FILE));
		}
		return parseConfigData(config);
	}
	
	/**
	 * Unlike parseAppFloodJson, parse errors are caught and logged here, so malformed config
	 * yields null rather than an exception.
	 */
	private ApplistConfigInfo parseConfigData(String config) {
		ApplistConfigInfo info = null;
		if (config != null && config.trim().length() != 0) {
			try {
				Gson mParser = new GsonBuilder().setExclusionStrategies(new ResultExclusion()).create();
				info = mParser.fromJson(config, ApplistConfigInfo.class);
			} catch (Exception e) {
				Logger.e("gson parser error!" + e.getMessage());
				e.printStackTrace();
			}
		}
		return info;
	}
	
	/**
	 * Downloads the config only when the server copy is newer than the last one seen;
	 * otherwise returns an empty string.
	 */
	private String getServerConfig() {
		// Returns null when offline. On any exception the partly filled builder is returned, which
		// is usually an empty string.
		HttpClient httpClient = null;
		HttpGet mHttpGet = null;
		HttpResponse mResultData = null;
		InputStream in = null;
		
		if (!NetUtils.isNetworkAvailable()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			httpClient = HttpManager.getInstance().getClient(HTTP_TIME_OUT);
			mHttpGet = new HttpGet(APP_RC_CONFIG_URI);
			mResultData = httpClient.execute(mHttpGet);
			
			long serverLastModifyDate = 0L;
			Header header = mResultData.getFirstHeader(LAST_MODIFY);
			// With no Last-Modified header the current time is used, so a missing header counts as
			// newer than any earlier saved time and forces a download.
			serverLastModifyDate = System.currentTimeMillis();
			if (header != null) {
				String lastModify = header.getValue();
				serverLastModifyDate = DateUtil.formatDate(lastModify);
			}
			MobileCareConfig config = new MobileCareConfig();
			long localLastModifyDate = config.getAppRcLastModifyDate();
			// Example: saved time 1000 and server time 2000 means the body is read and 2000 is
			// saved; if the server time is 1000 or less, nothing is read and "" is returned.
			if (serverLastModifyDate > localLastModifyDate) {
				cleanCacheImage();
				in = mResultData.getEntity().getContent();
				byte[] buffer = StreamUtils.readInputStream(in);
				if (buffer != null) {
					sb.append(new String(buffer, CHARSETS));
					config.setAppRcLastModifyDate(serverLastModifyDate);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeIO(in);
		}
		return sb.toString();
	}
	
	/**
	 * Json String to AppList
	 */
	private AppList parseAppFloodJson(String jsonStr) {
		AppList mAppList = null;
		if (jsonStr == null || jsonStr.trim().length() == 0) {
			return null;
		} else {
			Gson mParser = new GsonBuilder().setExclusionStrategies(new ResultExclusion()).create();
			mAppList = mParser.fromJson(jsonStr, AppList.class);
		}
		return mAppList;
	}
	
	public class ResultExclusion implements ExclusionStrategy {
		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			return f.getAnnotation(Dontexpose.class) != null;
		}
		
		@Override
		public boolean shouldSkipClass(Class<?> arg0) {
			return false;
		}
	}
	
	/**
	 * Runtime retention is required because the exclusion strategy looks the annotation up by
	 * reflection while parsing.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Dontexpose {
	}
	
	/**
	 * Blank content is ignored, so an empty download never overwrites a good cache. Otherwise the
	 * file is truncated and rewritten as UTF-8, with parent directories created first.
	 */
	private void saveToFile(File file, String content) {
		if (content == null || content.trim().length() == 0) {
			return;
		}
		FileOutputStream fos = null;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			fos = new FileOutputStream(file);
			fos.write(content.getBytes(CHARSETS));
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeIO(fos);
		}
	}
	
	/**
	 * Returns null only when the file does not exist; a read failure or null buffer gives an empty
	 * string.
	 */
	private String readFormFile(File file) {
		if (!file.exists()) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			byte[] buffer = StreamUtils.readInputStream(fis);
			if (buffer != null) {
				sb.append(new String(buffer, CHARSETS));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeIO(fis);
		}
		return sb.toString();
	}
	
	/**
	 * Find Cache DrawableFile
	 */
	public Drawable searchDrawable(String fileName) {
		Drawable mDrawable = null;
		File dir = new File(APP_RC_CACHE_DIR);
		if (!dir.exists()) {
			return null;
		}
		
		File file = new File(dir, fileName);
		if (file.exists()) {
			FileInputStream mInputStream = null;
			try {
				mInputStream = new FileInputStream(file);
				mDrawable = Drawable.createFromStream(mInputStream, fileName);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				StreamUtils.closeIO(mInputStream);
			}
		}
		return mDrawable;
	}
	
	/**
	 * Moves the file by renaming it inside the cache directory, so the source name no longer
	 * exists afterwards. Returns false if the directory or source is missing, or if the rename
	 * fails.
	 */
	public boolean copyImageFile(String source, String desc) {
		boolean isFinish = false;
		File dir = new File(APP_RC_CACHE_DIR);
		if (!dir.exists()) {
			return isFinish;
		}
		
		File souceFile = new File(dir, source);
		File descFile = new File(dir, desc);
		if (souceFile.exists()) {
			isFinish = souceFile.renameTo(descFile);
		}
		return isFinish;
	}
	
	/**
	 * Decodes the stream into a Bitmap and re-encodes it as PNG, creating the cache directory on
	 * demand and overwriting any same-named file. The input stream is not closed here, so the
	 * caller still owns it; a decode or write error returns false.
	 */
	public boolean saveDrawableToFile(InputStream is, String fileName) {
		boolean isFinish = true;
		File dir = new File(APP_RC_CACHE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		FileOutputStream mOutputStream = null;
		try {
			mOutputStream = new FileOutputStream(file);
			Bitmap bmp = BitmapFactory.decodeStream(is);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, mOutputStream);
			mOutputStream.flush();
			bmp.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			isFinish = false;
		} finally {
			StreamUtils.closeIO(mOutputStream);
		}
		return isFinish;
	}
	
	/**
	 * Statistics for how many times user click an App!
	 * **/
	public void commitResult(String label) {
		// The label is passed straight to getUrlResponse. The call is skipped when offline, and
		// every exception, including a null response, is swallowed.
		if (NetUtils.isNetworkAvailable()) {
			try {
				HttpClient client = HttpManager.getInstance().getClient(HTTP_TIME_OUT);
				String responseBody = HttpManager.getInstance().getUrlResponse(client, label);
				Logger.d("-----statistics result:" + responseBody.toString());
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Clean App RC Cache Image
	 */
	public void cleanCacheImage() {
		// Deletes only the entries directly inside the cache directory; the directory itself
		// stays.
		File dir = new File(APP_RC_CACHE_DIR);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			for (File file : files) {
				file.delete();
			}
		} else {
			return;
		}
	}
	
	/**
	 * Deletes a file from the image cache directory
	 */
	public void delFile(String fileName) {
		// Creates the cache directory if absent before deleting, so the delete call always
		// receives a path under an existing directory.
		File dir = new File(APP_RC_CACHE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		FileUtils.deleteFile(file);
	}
}
