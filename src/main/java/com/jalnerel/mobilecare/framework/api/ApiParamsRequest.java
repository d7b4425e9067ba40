package com.jalnerel.mobilecare.framework.api;

import com.google.gson.Gson;
import com.jalnerel.mobilecare.api.ApiParam;
import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.net.HttpClient;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts one parameter entity to the API server as the "json" field, as SynchronizedApiRequest
 * sends it, and hands back the answer. The exchange runs on a worker thread; the caller waits.
 */
public class ApiParamsRequest {

	private static final int HTTP_TIME_OUT = 10 * 1000;

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	private final int mHttpTimeout;

	public ApiParamsRequest() {
		this(HTTP_TIME_OUT);
	}

	public ApiParamsRequest(int timeout) {
		mHttpTimeout = timeout;
	}

	/**
	 * The server's answer, or null when the exchange fails.
	 */
	public String postExecute(final Object entity) throws ExecutionException, InterruptedException {
		return sExecutor.submit(new Callable<String>() {
			@Override
			public String call() {
				ApiParam param = new ApiParam();
				param.setParam(entity);
				HttpClient client = new HttpClient(UrlConfig.getApiUrl(), mHttpTimeout);
				client.open();
				client.addParam("json", param.toJsonString());
				return client.isOk() ? client.getResponse() : null;
			}
		}).get();
	}

	/**
	 * The answer read as resultClass, or null when the exchange or the reading fails.
	 */
	public <T> T getPostResult(Object entity, Class<T> resultClass) {
		try {
			String answer = postExecute(entity);
			return answer == null ? null : new Gson().fromJson(answer, resultClass);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
