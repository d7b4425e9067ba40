/*
 * Builds Apache HttpClient instances and runs requests and downloads over them through one lazily
 * created shared factory. createClient uses the library's standard SSL socket factory, while
 * createTrustingClient registers a TrustingSslSocketFactory for https. executePost and fetchString
 * retry once with a client from createTrustingClient when the first attempt throws, though
 * executePost does so only when disableNoProxy is false. Every network method first checks
 * NetworkUtil.isConnected and returns null, "" or false when offline. downloadWithRetry appends to
 * the target file and resumes with Range headers across up to three passes, reporting to a
 * DownloadListener.
 */
package com.jalnerel.mobilecare.net;

import com.jalnerel.mobilecare.util.IoUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetworkUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpClientFactory {

	/**
	 * Created on the first getInstance call and shared after that.
	 */
	private static HttpClientFactory instance;
	private static final Object LOCK = new Object();

	private HttpClientFactory() {
	}

	/**
	 * The outer check skips locking once the instance exists. The inner check, under LOCK, stops
	 * two threads that both saw null from each creating one.
	 */
	public static HttpClientFactory getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new HttpClientFactory();
				}
			}
		}
		return instance;
	}

	/**
	 * The timeout is in milliseconds and is used for both connecting and socket reads. If setup
	 * throws, a DefaultHttpClient with default parameters is returned, so the timeout is not
	 * applied.
	 */
	public HttpClient createClient(int timeout) {
		HttpClient client;
		try {
			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			HttpConnectionParams.setConnectionTimeout(params, timeout);
			HttpConnectionParams.setSoTimeout(params, timeout);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// The thread-safe connection manager lets one client be used from several threads.
			ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(params, schReg);

			client = new DefaultHttpClient(conMgr, params);
		} catch (Throwable e) {
			e.printStackTrace();
			client = new DefaultHttpClient();

		}
		return client;
	}

	/**
	 * Same setup as createClient, but https sockets come from a TrustingSslSocketFactory, and both
	 * timeouts are fixed at 30 seconds. Any setup failure falls back to a default
	 * DefaultHttpClient.
	 */
	public HttpClient createTrustingClient() {
		HttpClient client;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream creates an empty store; a KeyStore must be loaded before
			// it can be used.
			trustStore.load(null, null);

			TrustingSslSocketFactory sf = new TrustingSslSocketFactory(this, trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			HttpConnectionParams.setConnectionTimeout(params, 30_000);
			HttpConnectionParams.setSoTimeout(params, 30_000);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", sf, 443));

			ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(params, schReg);

			client = new DefaultHttpClient(conMgr, params);
		} catch (Exception e) {
			e.printStackTrace();
			client = new DefaultHttpClient();
		}
		return client;

	}

	/**
	 * Returns null when offline, and appends the response body to the caller's StringBuilder. If
	 * execute or reading the body throws and disableNoProxy is false, the request is sent again on
	 * a trusting client. If that retry also fails, the method returns the last response that
	 * execute produced, which is null when both execute calls threw.
	 */
	public HttpResponse executePost(HttpClient client, HttpPost postRequest, StringBuilder body,
			boolean disableNoProxy) {
		HttpResponse response = null;
		if (!NetworkUtil.isConnected()) {
			return response;
		}

		try {
			response = client.execute(postRequest);

			HttpEntity resEntity = response.getEntity();
			body.append(EntityUtils.toString(resEntity));

		} catch (Exception e1) {
			Logger.logInfo("network error: " + e1.getMessage());
			e1.printStackTrace();

			// With disableNoProxy set, any failure yields null even if execute had returned a
			// response.
			if (!disableNoProxy) {
				try {
					client = createTrustingClient();

					response = client.execute(postRequest);

					HttpEntity resEntity = response.getEntity();
					body.append(EntityUtils.toString(resEntity));

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				response = null;
			}

		} catch (Error e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Returns the body only for status 200, and returns "" in every other case. A non-200 reply on
	 * the first try returns "" without a retry. A thrown exception gets one retry on a trusting
	 * client. The first try decodes the body as UTF-8, while the retry uses EntityUtils' default
	 * charset handling.
	 */
	public String fetchString(HttpClient client, String url) {
		if (!NetworkUtil.isConnected()) {
			return "";
		}

		HttpGet getRequest = new HttpGet(url);
		HttpResponse response;
		try {
			response = client.execute(getRequest);
			HttpEntity entity = response.getEntity();

			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(entity, "utf-8");
			}

		} catch (Exception e) {
			e.printStackTrace();

			try {

				client = createTrustingClient();

				response = client.execute(getRequest);
				HttpEntity entity = response.getEntity();

				if (response.getStatusLine().getStatusCode() == 200) {
					return EntityUtils.toString(entity);

				} else {
					return "";

				}

			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		return "";
	}

	/**
	 * downloadedBytes and totalBytes survive across passes so each retry can resume. Example: for
	 * a 1000-byte file, pass one writes 400 bytes and then throws. Pass two sends "bytes=400-" and
	 * gets a 206 with Content-Length 600. totalBytes stays 1000, and reading 600 bytes makes
	 * downloadedBytes 1000, which succeeds. The file is not cleared first, so any earlier content
	 * stays in front.
	 */
	public boolean downloadWithRetry(String downloadUrl, File file, DownloadListener progressCallback) {
		boolean success = false;
		if (!NetworkUtil.isConnected()) {
			return false;
		}

		InputStream is = null;
		FileOutputStream fos = null;

		long downloadedBytes = 0;
		long totalBytes = 0;

		// Decremented once per failed pass, so the loop makes at most three passes.
		int attemptsLeft = 3; // retry 3 times
		while (attemptsLeft > 0) {
			Logger.logDebug("--url:" + downloadUrl);
			try {
				HttpClient client = createClient(30_000);
				HttpGet getRequest = new HttpGet(downloadUrl);

				// Append mode lets resumed bytes follow those written by earlier passes.
				fos = new FileOutputStream(file, true);
				// Range: bytes=2500-
				getRequest.addHeader("Range", "bytes=" + downloadedBytes + "-");
				HttpResponse response = client.execute(getRequest);

				HttpEntity entity = response.getEntity();
				int statusCode = response.getStatusLine().getStatusCode();
				Logger.logDebug("download status code:" + statusCode);
				if (statusCode == 206 || statusCode == 200) {
					// A 200 reply carries the whole body, so the bytes from earlier attempts are
					// dropped and counting starts again.
					if (statusCode == 200 && downloadedBytes > 0) {
						// Only the bytes appended by this call are cut. Example: downloadedBytes
						// 400 with a file size of 400 truncates to 0, and content the file held
						// before the call stays.
						fos.getChannel().truncate(fos.getChannel().size() - downloadedBytes);
						downloadedBytes = 0;
						totalBytes = 0;
					}
					// Only the first good response (or a full 200 reply) sets the total, because a
					// 206 reply's Content-Length covers just the remaining range.
					if (totalBytes == 0) {
						totalBytes = entity.getContentLength();
					}
					// An unknown (-1) or zero length ends the whole method with false at once.
					// Remaining passes and the final progress callback are skipped, though finally
					// still closes the streams.
					if (totalBytes <= 0) {
						return false;
					}
					is = entity.getContent();
					byte[] buffer = new byte[64 * 1024]; // 64 KB buffer
					int ret = -1;
					while ((ret = is.read(buffer)) > 0) {
						fos.write(buffer, 0, ret);
						downloadedBytes += ret;

						// notify updates to receiver
						if (progressCallback != null) {
							progressCallback.onDownloadProgress(totalBytes, downloadedBytes, file.getAbsolutePath());
						}
					}

				}
			} catch (Exception e) {
				// Failures are only logged; the byte-count test below decides whether to retry.
				Logger.logError("Download interrupt: " + e.getMessage());

				// retry if downloadnot completed
			} finally {
				// Both streams are closed on every pass so the next pass opens them afresh.
				IoUtils.closeQuietly(fos);
				IoUtils.closeQuietly((Closeable) is);
			}

			// A status other than 200 or 206 leaves the counts unchanged, so that pass counts as
			// failed.
			if (downloadedBytes != 0 && downloadedBytes == totalBytes) {
				success = true;
				break;
			}
			attemptsLeft--;
			try {
				// This pause also runs after the last failed pass, just before returning.
				Thread.sleep(10 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		// Always reports the final counts, whether the download succeeded or not.
		if (progressCallback != null) {
			progressCallback.onDownloadProgress(totalBytes, downloadedBytes, file.getAbsolutePath());
		}
		return success;
	}

	/**
	 * The response parameter is not read; the request is executed again here. The file is created
	 * or truncated before execute, so a failed request leaves it empty.
	 */
	public boolean writeResponseToFile(HttpClient client, HttpGet getRequest, File file, HttpResponse response) {
		boolean success = false;
		InputStream is = null;
		FileOutputStream fos = null;
		if (!NetworkUtil.isConnected()) {
			return false;
		}

		try {
			fos = new FileOutputStream(file);
			HttpResponse resp = client.execute(getRequest);
			is = resp.getEntity().getContent();
			byte[] buffer = new byte[64 * 1024]; // 64 KB buffer
			int ret = -1;
			while ((ret = is.read(buffer)) > 0) {
				fos.write(buffer, 0, ret);
			}

			// The loop stops when read returns zero or -1; only -1, the end of the stream, counts
			// as success.
			if (ret == -1) {
				success = true;
			} else {
				success = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} finally {
			IoUtils.closeQuietly(fos);
			IoUtils.closeQuietly((Closeable) is);
		}
		return success;

	}

	/**
	 * Uses URLConnection rather than HttpClient. Only the connect timeout is set, so reads use the
	 * connection's default timeout.
	 */
	public boolean downloadUrlToFile(String urlString, String outFile) {
		boolean success = false;
		InputStream is = null;
		OutputStream fos = null;
		if (!NetworkUtil.isConnected()) {
			return false;
		}

		try {

			Logger.logInfo("url: " + urlString);
			URL url = new URL(urlString);

			/* Open a connection to that URL. */
			URLConnection ucon = url.openConnection();

			ucon.setConnectTimeout(30_000);
			ucon.connect();

			is = ucon.getInputStream();

			// The output file is opened only after the input stream is obtained, so a failed
			// connection leaves an existing file untouched.
			fos = new FileOutputStream(outFile);

			byte[] buffer = new byte[64 * 1024]; // 64 KB buffer
			int ret = -1;
			while ((ret = is.read(buffer)) > 0) {
				fos.write(buffer, 0, ret);
			}

			if (ret == -1) {
				success = true;
			} else {
				success = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} finally {
			IoUtils.closeQuietly(fos);
			IoUtils.closeQuietly((Closeable) is);
		}
		return success;

	}

}
