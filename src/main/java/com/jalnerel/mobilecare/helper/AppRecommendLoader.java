/*
 * Loads recommended apps for the device's country, first from a cached text file or a bundled raw
 * resource, then from the network, and reports each list to a RecommendCallback. Subclasses decide
 * how text is fetched, parsed and cached. startLoad runs RecommendLoadThread, which calls
 * parseCachedRecommends, then fetchRecommends, and reports each result through notifyRecommends.
 * The country code is stored in StartupSettings, shared by all instances, and requested from the
 * server only while none is stored.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.jalnerel.mobilecare.api.AppRecommendCountryRequest;
import com.jalnerel.mobilecare.api.AppRecommendCountryResult;
import com.jalnerel.mobilecare.model.AppRecommendCountryEntity;
import com.jalnerel.mobilecare.model.AppRecommendInfo;
import com.jalnerel.mobilecare.net.HttpClientFactory;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.util.DateUtils;
import com.jalnerel.mobilecare.util.FileUtils2;
import com.jalnerel.mobilecare.util.IoUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetworkUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public abstract class AppRecommendLoader {
	/**
	 * Shared by all loaders; logMessage and logException append here.
	 */
	private static final File logFile = Logger.getLogFile(
			"appRecommend.log", false);
	
	/**
	 * Timeout in milliseconds, handed to HttpClientFactory.createClient in fetchRemote.
	 */
	protected final int timeoutMs = 10000;
	/**
	 * Decodes cached, bundled and downloaded bytes alike.
	 */
	protected final String charset = "utf-8";
	private final String lastModifiedHeader = "Last-Modified";
	
	protected RecommendCallback callback;
	private DrawableLoader imageLoader;
	protected Context context;
	protected String country;
	
	/**
	 * Field initializers run before the constructor body, so this is already set when the
	 * constructor falls back to it for a null callback.
	 */
	protected RecommendCallback defaultCallback = new EmptyRecommendCallback(this);
	
	public AppRecommendLoader(Context context, RecommendCallback callback) {
		this.context = context;
		this.callback = (callback != null) ? callback : defaultCallback;
		imageLoader = new DrawableLoader(context);
	}
	
	protected String getFilesDirPath() {
		return context.getFilesDir().getPath();
	}

	/**
	 * Returns the stored code, or asks the server when none is stored; the class lock stops
	 * concurrent loaders from requesting at the same time. An empty code is returned but not
	 * stored, so the next call asks again. Null means no network or a failed request.
	 */
	public static String getCountryCode(Context context) {
		synchronized(AppRecommendLoader.class) {
		StartupSettings settings = StartupSettings.getInstance();
		String code = settings.getAppRecommendCountry();
		if (code == null) {
			code = requestCountryCode(context);
			if (!TextUtils.isEmpty(code)) {
				settings.setAppRecommendCountry(code);
			}
		}
		
		return code;
		}
	}
	
	public void startLoad() {
		RecommendLoadThread t = new RecommendLoadThread(this);
		t.start();
	}
	
	List<AppRecommendInfo> parseCachedRecommends(String country) {
		return parseRecommends(readCachedText(), country);
	}
	
	/**
	 * A null result makes RecommendLoadThread report the remote load with isLoaded false.
	 */
	final List<AppRecommendInfo> fetchRecommends(String country) {
		String data = null;
			try {
				data = fetchText(country);
			} catch (Exception e) {
				logException(e);
				return null; // 网络出现异常，不缓存，也不显示
			}
		
		return parseRecommends(data, country);
	}
	
	protected abstract String fetchText(String country);
	protected abstract List<AppRecommendInfo> parseRecommends(String txt, String country);
	
	/**
	 * Compares against readCachedText, which returns the bundled resource when no file exists, so
	 * text equal to the bundled copy is not written. On a change it rewrites the cache file and
	 * deletes the files directly inside the cache directory, where loadIcon keeps icon files.
	 */
	protected boolean saveIfChanged(String newText) {
		boolean isChanged = true;
		
		String oldText = readCachedText();
		if (TextUtils.equals(newText, oldText)) {
			isChanged = false;
		} else {
			FileUtils2.writeBytes(newText.getBytes(), new File(getCachePath()));
			clearDir(getCacheDir());
		}
		
		return isChanged;
	}
	
	/**
	 * 是否已经缓存了推荐
	 */
	final boolean hasCachedFile() {
		File file = new File(getCachePath());
		
		// An empty file counts as no cache; the bundled resource is not considered here.
		return file.exists() && file.length() > 0;
	}
	
	protected String readCachedText() {
		File cachedFile = new File(getCachePath());
		String cachedData = null;
		if (cachedFile.exists()) {
			try {
				cachedData = new String(IoUtils.readFileBytes(cachedFile), charset);
			} catch (Exception e) {
				logException(e);
				cachedData = null;
			}
		}

		// Falls back to the raw resource only when the file is missing or unreadable and the
		// resource id is above zero; returns null when neither yields text.
		int resId = getCacheResId();
		if (cachedData == null && resId > 0) {
			try {
				cachedData = new String(IoUtils.readStreamBytes(context.getResources().openRawResource(resId)), charset);
			} catch(Exception e) {
				logException(e);
			}		
		}
		
		return cachedData;
	}
	
	
	
	protected abstract String getCacheDir();
	protected abstract String getCachePath();
	protected abstract int getCacheResId();
	protected abstract int getRecommendType();
	protected abstract boolean shouldLoad();
	
	/**
	 * Resolves the icon's local file under the cache directory and passes that path and the URL to
	 * DrawableLoader.
	 */
	public Drawable loadIcon(String iconFileName, String iconUrl, int fixedSize, DrawableCallback listener) {
		File iconFile = new File(this.getCacheDir(), iconFileName);
		return imageLoader.loadDrawable(iconFile.getAbsolutePath(), iconUrl, listener);
	}
	
	protected void clearDir(String dirPath) {
		File dir = new File(dirPath);
		if (dir.exists()) {
			File[] childFiles = dir.listFiles();
			for (File child : childFiles) {
				child.delete();
			}
		}
	}
	
	/**
	 * Error code 1 means no network, 2 an empty URL or any exception. The body is read only when
	 * ifUpdatedSince is zero or less or Last-Modified is newer: with ifUpdatedSince 1000 and a
	 * header parsing to 900, text stays null, yet success is true on a 200 status.
	 */
	protected RecommendResult fetchRemote(String url, 
			long ifUpdatedSince, boolean checkOnly) {
		RecommendResult result = new RecommendResult(this);
		
		if (!NetworkUtil.isNetworkAvailable()) {
			result.success = false;
			result.errorMessage = "Network Invalid";
			result.errorCode = 1;
			return result;
		} else if (TextUtils.isEmpty(url)) {
			result.success = false;
			result.errorMessage = "URL Invalid";
			result.errorCode = 2;
			return result;
		}
		
		InputStream is = null;
		try {
			HttpGet req = new HttpGet(url);
			HttpResponse resp = HttpClientFactory.getInstance().createClient(timeoutMs).execute(req);
			
			Header header = resp.getFirstHeader(lastModifiedHeader);
			// 取得线上配置文件最后更新时间，如果有，就使用
			long lastModified = System.currentTimeMillis();
			if (header != null) {
				lastModified = DateUtils.parseHttpDate(header.getValue()); 
			}
			result.lastModified = lastModified;
			
			// checkOnly reports success once the response arrives, whatever its status code.
			if (checkOnly) {
				result.success = true;
				return result;
			}
			
			if (ifUpdatedSince <= 0 || lastModified > ifUpdatedSince) {
				is = resp.getEntity().getContent();								
				byte[] onlineBytes = IoUtils.readStreamBytes(is);
				result.text = new String(onlineBytes, charset);
			}
			
			if (resp.getStatusLine().getStatusCode() == 200) {
				result.success = true;
			} 
		} catch (Exception e) {
			result.errorMessage = Logger.stackTraceToString(e);
			result.errorCode = 2;
			result.success = false;
		} finally {
			IoUtils.closeQuietly(is);
		}
		
		return result;
	
	}
	
	private static String requestCountryCode(Context context) {
		if (!NetworkUtil.isNetworkAvailable()) {
			return null;
		}
		
		AppRecommendCountryRequest request = new AppRecommendCountryRequest(context);
		request.perform();
		
		AppRecommendCountryResult result = (AppRecommendCountryResult) request.getApiResult();
		if (result.isSuccess()) {
			AppRecommendCountryEntity entity = result.getResultEntity();
			return entity == null ? null : (entity.country == null ? "" : entity.country);
		}
		
		return null;
	}
	
	protected void notifyRecommends(int type, boolean isLoaded, List<AppRecommendInfo> ads, boolean remote) {
		callback.onRecommendsLoaded(type, isLoaded, ads, remote);
	}
	
	public static boolean isEmpty(Collection<?> c) {
		return (c == null) || c.isEmpty();
	}
	
	public static void logMessage(String msg) {
		Logger.appendToFile(msg, logFile);
	}
	
	public static void logException(Exception e) {
		logMessage(Logger.stackTraceToString(e));
	}
	
}
