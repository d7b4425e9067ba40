/*
 * Collects a multipart POST for one URL and sends it through the shared HttpClientFactory. Parts
 * can be added at any time, since the entity is built in the constructor. prepare must run before
 * send or setEntity, because it creates the client and the HttpPost that carries the entity. send
 * then records the response and its body text, and success is judged only by a non-empty body.
 */
package com.jalnerel.mobilecare.net;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class HttpRequest {
	private HttpGet getRequest = null;
	private HttpPost postRequest = null;
	private HttpClient client = null;
	private String url = "";
	private File outputFile;

	private HttpResponse response;
	private String responseText = "";

	private boolean buffered = true;
	private boolean succeeded = false;
	private int timeout;

	private MultipartEntity entity;

	/**
	 * The timeout, in milliseconds, is handed to createClient when prepare runs.
	 */
	public HttpRequest(String url, int timeout) {
		this.url = url;
		entity = new MultipartEntity();
		this.timeout = timeout;
	}

	/**
	 * Each call builds a new client and HttpPost, but both share the same entity, so parts added
	 * after prepare are still sent.
	 */
	public void prepare() {
		client = HttpClientFactory.getInstance().createClient(timeout);
		postRequest = new HttpPost(url);
		postRequest.setEntity(entity);
	}

	public void addFilePart(String key, File value) {
		entity.addPart(key, new FileBody(value));
	}

	public void addTextPart(String key, String value) {
		try {
			// Text parts are encoded as UTF-8; if building one fails, it is logged and that part
			// is left out.
			StringBody sb = new StringBody(value, Charset.forName("UTF-8"));
			entity.addPart(key, sb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Success depends only on a non-empty body and not on the status. For example, a 500 reply
	 * with an error page still sets succeeded to true.
	 */
	public void executePost(boolean disableNoProxy) {
		succeeded = false;
		StringBuilder body = new StringBuilder();
		response = HttpClientFactory.getInstance().executePost(client, postRequest, body, disableNoProxy);
		responseText = body.toString();
		if (responseText != null && !"".equals(responseText)) {
			succeeded = true;
		} else {
			succeeded = false;
		}
	}

	public boolean isBuffered() {
		return buffered;
	}

	public boolean isSucceeded() {
		return succeeded;
	}

	/**
	 * buffered starts true and nothing shown changes it, so send runs executePost.
	 */
	public void send(boolean disableNoProxy) {
		if (isBuffered()) {
			executePost(disableNoProxy);
		} else {
			succeeded = HttpClientFactory.getInstance().writeResponseToFile(client, getRequest, outputFile, response);
		}

	}

	/**
	 * Returns 0 when no response was recorded, such as when offline, because the null access is
	 * caught.
	 */
	public int getStatusCode() {
		int code = 0;
		try {
			code = response.getStatusLine().getStatusCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	public String getResponseText() {
		return responseText;
	}

	/**
	 * Requires prepare first, because postRequest is null until then.
	 */
	public void setEntity(MultipartEntity entity) {
		this.entity = entity;
		postRequest.setEntity(entity);
	}

}
