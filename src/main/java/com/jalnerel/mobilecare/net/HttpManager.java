package com.jalnerel.mobilecare.net;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * The HTTP helpers under the names their callers use; HttpClientFactory does the work.
 */
public class HttpManager {

	public interface OnHttpDownloadListener {
		void onDownload(double totalSize, double downloadSize, String file);
	}

	private static final HttpManager sInstance = new HttpManager();

	private final HttpClientFactory mFactory = HttpClientFactory.getInstance();

	public static HttpManager getInstance() {
		return sInstance;
	}

	public HttpClient getClient(int timeout) {
		return mFactory.createClient(timeout);
	}

	public String getUrlResponse(HttpClient client, String url) {
		return mFactory.fetchString(client, url);
	}

	public boolean download(HttpClient client, HttpGet getRequest, File file, HttpResponse response) {
		return mFactory.writeResponseToFile(client, getRequest, file, response);
	}

	public boolean download(String url, File file, final OnHttpDownloadListener listener) {
		return mFactory.downloadWithRetry(url, file, listener == null ? null : new DownloadListener() {
			@Override
			public void onDownloadProgress(double totalBytes, double downloadedBytes, String downloadLocalPath) {
				listener.onDownload(totalBytes, downloadedBytes, downloadLocalPath);
			}
		});
	}

	public boolean download(String url, String outFile) {
		return mFactory.downloadUrlToFile(url, outFile);
	}
}
