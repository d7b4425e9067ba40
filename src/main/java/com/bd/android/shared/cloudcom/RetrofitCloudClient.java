/*
 * Uploads files through a Retrofit API backed by an OkHttp client that adds the client id, UUID
 * and user-agent values to each request. upload runs the call synchronously through
 * executeWithRetry. uploadAsync and uploadAsyncToServers enqueue it with a RetrofitCallback, which
 * either retries the same target or moves on to the next target in the list. Every outcome reaches
 * the caller as a CloudResponse: HTTP results through parseResponse, and thrown failures through
 * mapError as negative status codes. The retry limit lives in the static retryCount, which each
 * synchronous run and each callback event overwrites before reading it.
 */
package com.bd.android.shared.cloudcom;

import android.util.Log;

import c.m0_2;

import com.bd.android.shared.AppLog;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.a0_2;
import okhttp3.e0_2;
import okhttp3.g0_2;
import okhttp3.h0_2;
import okhttp3.i0_2;
import okhttp3.j0_2;
import okhttp3.x_2;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.t_2;
import retrofit2.u_2;

class RetrofitCloudClient {

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static RetrofitCloudClient instance;

    private static int requestCount = 0;
    /**
     * Static and shared; executeWithRetry and every RetrofitCallback event set it to the current
     * request's limit just before comparing against it.
     */
    private static int retryCount = 0;
    private static final String LOG_TAG = "f";

    private CloudApi api = null;

    private RetrofitCloudClient() {


        // Each of the three builder calls is given 30 seconds.
        e0_2.a_2 okBuilder = new e0_2.a_2()
                .k(30, TimeUnit.SECONDS)
                .j0(30, TimeUnit.SECONDS)
                .R0(30, TimeUnit.SECONDS);

        // Runs for each request, rebuilding it with CloudConfig values read per request, unlike
        // CloudHttpClient, which reads them once at construction.
        okBuilder.c(new x_2() {
            @Override
            public i0_2 a(x_2.a_2 chain) throws IOException {
                g0_2 request = chain.k();

                CloudConfig config = CloudConfig.getInstance();

                g0_2.a_2 newRequestBuilder = request.n();
                // Unlike CloudHttpClient, these values are added without a null check.
                newRequestBuilder.a("X-Nimbus-ClientId", config.getClientId());
                newRequestBuilder.a("X-Nimbus-UUID", config.getUuid());
                String userAgent = CloudUtils.buildUserAgent(config.getAppName());
                if (userAgent != null) {
                    newRequestBuilder.a("User-Agent", userAgent);
                }

                // In debug builds a benchmark header set to "true" is added unless the request
                // already has one.
                if (AppLog.isDebug() && request.i("x-benchmark") == null)
                    newRequestBuilder.a("x-benchmark", "true");

                newRequestBuilder.p(request.m(), request.f());

                i0_2 resp = chain.c(newRequestBuilder.b());

                return resp;
            }
        });

        api = new u_2.b_2()
                .c(CloudUtils.normalizeUrl("http://www.this.is.fake.base.url/"))
                .j(okBuilder.f())
                .f()
                .g(CloudApi.class);

        if (AppLog.isDebug()) {
            okhttp3.logging.a_2 interceptor = new okhttp3.logging.a_2();
            interceptor.h(okhttp3.logging.a_2.a_3.HEADERS);
            okBuilder.c(interceptor);

        }

    }

    /**
     * Runs the call synchronously and returns at once on a successful response. The loop runs
     * while retryCount > attempts, so with retries on there are three tries (attempts 1, 2 and 3)
     * and without them there is one. The last parsed or mapped response is returned.
     */
    private CloudResponse executeWithRetry(retrofit2.b_2<j0_2> call, boolean retryOnFailure) {

        final int queryId = requestCount++;
        int attempts = 0;
        retryCount = retryOnFailure ? CloudHttpClient.MAX_RETRIES : CloudHttpClient.NO_RETRIES;
        CloudResponse cloudResponse;

        do {
            Logger.log(Log.DEBUG, LOG_TAG, "attempt #" + (++attempts) + " for query(" + queryId + ")");
            try {
                t_2<j0_2> response = call.h();
                cloudResponse = parseResponse(response);
                if (response.g()) {
                    return cloudResponse;
                }
            } catch (Exception e) {
                // A thrown failure becomes a negative-status response so that the retry check
                // below can treat it like an HTTP error.
                cloudResponse = mapError(e);
            }

            if (cloudResponse.getError() != null) {
                //clone the call since a call can only be run once
                call = call.clone();
            }

        } while (retryCount > attempts);

        return cloudResponse;
    }

    /**
     * Async result handler. With one target it re-enqueues a clone of the failed call on itself,
     * so attempts counts across retries. With several targets it never retries; it builds a new
     * call and a new callback for the next target, and reports the failure only after the last
     * target.
     */
    private class RetrofitCallback implements retrofit2.d_2<j0_2> {

        private CloudClient.CloudCallback callback;
        /**
         * Number of retries already sent for a single-target upload; starts at 0 for each new
         * callback.
         */
        int attempts = 0;
        private boolean retryEnabled;
        private int serverIndex;
        private List<String> serverList;
        private File file;
        private String mimeType;

        RetrofitCallback(List<String> serverList, int serverIndex, File file, String mimeType, CloudClient.CloudCallback callback, boolean retryEnabled) {
            this.callback = callback;
            this.retryEnabled = retryEnabled;
            this.serverIndex = serverIndex;
            this.serverList = serverList;
            this.file = file;
            this.mimeType = mimeType;
        }

        /**
         * Failure without an HTTP response.
         */
        @Override
        public void a(@m0_2 retrofit2.b_2<j0_2> call, @m0_2 Throwable t) {

            if (serverList.size() == 1) {
                retryCount = retryEnabled ? CloudHttpClient.MAX_RETRIES : CloudHttpClient.NO_RETRIES;
                // With retries on, attempts 0, 1 and 2 each re-enqueue, and attempts 3 reports,
                // giving one call plus three retries; attempts is incremented after either branch.
                if (attempts < retryCount) {
                    call.clone().X(this);
                } else {
                    callback.onResult(mapError(t));
                }
                attempts++;

            } else {

                int nextServerIndex = serverIndex + 1;

                // Each list entry is passed to buildCall as the upload path.
                if (nextServerIndex < serverList.size()) {

                    AppLog.debug("DISPATCH", " RetrofitCallback, Dispatch server, trying - " + serverList.get(nextServerIndex));

                    retrofit2.b_2<j0_2> retrofitCall = buildCall(serverList.get(nextServerIndex), file, mimeType);
                    retrofitCall.X(new RetrofitCallback(serverList, nextServerIndex, file, mimeType, callback, retryEnabled));

                } else {
                    // The last target failed too, and only this final error reaches the caller.
                    callback.onResult(mapError(t));
                }
            }
        }

        /**
         * An HTTP response arrived. Unsuccessful ones follow the same retry or next-target rules
         * as failures, but report the parsed server response instead of a mapped error.
         */
        @Override
        public void b(@m0_2 retrofit2.b_2<j0_2> call, t_2<j0_2> response) {

            if (response.g()) {
                callback.onResult(parseResponse(response));
            } else {

                if (serverList.size() == 1) {
                    retryCount = retryEnabled ? CloudHttpClient.MAX_RETRIES : CloudHttpClient.NO_RETRIES;
                    if (attempts < retryCount) {
                         call.clone().X(RetrofitCallback.this);
                    } else {
                        callback.onResult(parseResponse(response));
                    }

                    attempts++;

                } else {

                    int nextServerIndex = serverIndex + 1;

                    if (nextServerIndex < serverList.size()) {

                        AppLog.debug("DISPATCH", " RetrofitCallback, Dispatch server, trying - " + serverList.get(nextServerIndex));
                        retrofit2.b_2<j0_2> retrofitCall = buildCall(serverList.get(nextServerIndex), file, mimeType);
                        retrofitCall.X(new RetrofitCallback(serverList, nextServerIndex, file, mimeType, callback, retryEnabled));
                    } else {

                        callback.onResult(parseResponse(response));
                    }
                }
            }
        }
    }

    /**
     * The content type defaults to application/octet-stream when mimeType is null, and the file
     * itself becomes the request body.
     */
    private retrofit2.b_2<j0_2> buildCall(String path, File file, String mimeType) {

        a0_2 fileType = a0_2.j(mimeType != null ? mimeType : "application/octet-stream");
        h0_2 fileRequestBody = h0_2.e(fileType, file);

        return api.upload(path, fileRequestBody);
    }

    /**
     * Builds {"error":{"message":...}} from t.toString(), using "UNKNOWN ERROR" when t is null.
     */
    private String errorJson(Throwable t) {
        JSONObject errorObj = new JSONObject();
        JSONObject innerErr = new JSONObject();
        String errString = t == null ? "UNKNOWN ERROR" : t.toString();
        try {
            innerErr.put("message", errString);
            errorObj.put("error", innerErr);
        } catch (JSONException e1) {
            AppLog.error(LOG_TAG, "JSONException: " + Log.getStackTraceString(e1));
        }

        return errorObj.toString();
    }

    public static RetrofitCloudClient getInstance() {

        if (instance == null)
            instance = new RetrofitCloudClient();

        return instance;
    }

    /**
     * Order matters: UnknownHostException, SocketTimeoutException, ConnectTimeoutException and
     * SSLHandshakeException are all IOException subclasses. Each must be checked before the
     * generic IOException case, or it would map to -101. Failures outside IO map to -106 when they
     * are runtime exceptions and to -101 otherwise.
     */
    private CloudResponse mapError(Throwable t) {

        if (t instanceof UnknownHostException) {
            return new CloudResponse(-102, errorJson(t));

        } else if (t instanceof SocketTimeoutException) {
            return new CloudResponse(-103, errorJson(t));

        } else if (t instanceof ConnectTimeoutException) {
            return new CloudResponse(-104, errorJson(t));

        } else if (t instanceof SSLHandshakeException) {
            return new CloudResponse(-105, errorJson(t));

        } else if (t instanceof IOException) {
            return new CloudResponse(-101, errorJson(t));

        } else if (t instanceof InvalidParameterException) {
            return new CloudResponse(-106, errorJson(t));

        } else if (t instanceof RuntimeException) {
            return new CloudResponse(-106, errorJson(t));

        } else {

            return new CloudResponse(-101, errorJson(t));
        }
    }

    /**
     * Every HTTP status becomes a CloudResponse carrying the response's code and the text of
     * either the success body or the error body. A missing success body becomes "". An IOException
     * while reading either body gives -107 with error JSON.
     */
    private CloudResponse parseResponse(t_2<j0_2> response) {

        CloudResponse cloudResponse;
        try {
            if (response.g()) {
                j0_2 body = response.a();
                cloudResponse = new CloudResponse(response.b(), body != null ? body.C() : "");
            } else {
                cloudResponse = new CloudResponse(response.b(), response.e().C());
            }
        } catch (IOException e) {
            cloudResponse = new CloudResponse(-107, errorJson(e));
        }

        return cloudResponse;
    }

    /**
     * Blocking upload to a single target.
     */
    CloudResponse upload(String path, File file, String mimeType, boolean retryOnFailure) {

        return executeWithRetry(buildCall(path, file, mimeType), retryOnFailure);
    }

    /**
     * Wraps the one target in a list so that RetrofitCallback takes its single-target retry path.
     */
    void uploadAsync(String path, File file, String mimeType, CloudClient.CloudCallback cloudCallback, boolean retryEnabled) {

        List<String> serverList = new ArrayList<>();
        serverList.add(path);
        uploadAsyncToServers(serverList, file, mimeType, cloudCallback, retryEnabled);
    }

    void uploadAsyncToServers(List<String> serverList, File file, String mimeType, CloudClient.CloudCallback cloudCallback, boolean retryEnabled) {

        // Without a callback nothing is sent.
        if (cloudCallback == null)
            return;

        int serverIndex = 0;

        // Starts at the first entry; an empty list throws here.
        retrofit2.b_2<j0_2> call = buildCall(serverList.get(serverIndex), file, mimeType);
        call.X(new RetrofitCallback(serverList, serverIndex, file, mimeType, cloudCallback, retryEnabled));
    }
}
