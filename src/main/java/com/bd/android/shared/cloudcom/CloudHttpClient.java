/*
 * Sends request bodies by HTTPS POST to a configured list of servers, stopping at the first server
 * that answers HTTP 200. dispatch numbers each request and passes each server in turn to
 * postWithRetry. postWithRetry first asks CircuitBreaker whether the path and the body's JSON
 * "method" may be called, and can answer from the breaker's stored response without using the
 * network. Otherwise it makes one attempt, or four when retryOnFailure is set, reports the outcome
 * to CircuitBreaker and returns a CloudResponse. setServers must run before dispatch, because the
 * server list starts out null.
 */
package com.bd.android.shared.cloudcom;

import android.text.TextUtils;
import android.util.Log;

import c.o0_2;

import com.bd.android.shared.AppLog;
import com.bd.android.shared.cloudguardian.AccessResult;
import com.bd.android.shared.cloudguardian.CircuitBreaker;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import kotlin.r0_2;

import org.json.JSONException;
import org.json.JSONObject;

class CloudHttpClient {

    /**
     * Shared by all instances and bumped in dispatch; its value only labels log lines, so one
     * request's attempts on every server can be matched.
     */
    private static int requestCount = 0;
    private static final String LOG_TAG = "e";
    private static final int BUFFER_SIZE = 4 * 1024;
    private static final int MAX_ERROR_BYTES = 1024;
    /**
     * Also read by RetrofitCloudClient. In postWithRetry the loop runs while attempts <=
     * maxAttempts, so MAX_RETRIES gives four attempts and NO_RETRIES gives one.
     */
    static final int MAX_RETRIES = 3;
    static final int NO_RETRIES = 0;

    /**
     * Copy-on-write, so dispatch iterates over a snapshot even if setServers clears and refills
     * the list while a request is running.
     */
    private CopyOnWriteArrayList<String> servers;

    /**
     * Applied as both the connect timeout and the read timeout of each attempt.
     */
    private int timeoutMs = 30_000;

    private boolean retryOnFailure = false;


    private String clientId;

    private String uuid;

    /**
     * Client id and UUID are read from CloudConfig only here, so later changes in CloudConfig do
     * not reach this instance's headers.
     */
    CloudHttpClient() {

        clientId = CloudConfig.getInstance().getClientId();
        uuid = CloudConfig.getInstance().getUuid();
    }


    private CloudResponse postWithRetry(int queryId, String serverUrl, @o0_2 String path, String body, String contentType) {

        // Passed together with the path to every CircuitBreaker call below.
        String method = extractMethod(body);

        // Without a path, nothing is checked or recorded in CircuitBreaker. A blocked request is
        // answered from the stored response only when that response and both of its parts are
        // non-null; a block with no stored response falls through and the request is sent anyway.
        if (path != null) {
            AccessResult result = CircuitBreaker.getInstance().allowRequest(path, method);
            if (!result.isAllowed()) {
                r0_2<Integer, String> lastResponse = result.getResponse();
                if (lastResponse != null && lastResponse.g() != null && lastResponse.f() != null) {
                    Logger.log(Log.DEBUG, LOG_TAG, "answer for (" + queryId + "); --blocked by cloud guardian with last response-- :"+lastResponse.g());

                    return new CloudResponse(lastResponse.f(), lastResponse.g());
                }
            }

        }

        final String serverUrlComplete = CloudUtils.buildUrl(serverUrl, path);
        Logger.log(Log.DEBUG, LOG_TAG, "making POST request (" + queryId + ") to: " + serverUrlComplete + " \n with payload: " + body);

        String errorContent = "";
        int statusCode = -1;
        int attempts = 0;
        // With retryOnFailure set, maxAttempts is 3 and the loop runs for attempts 0 through 3,
        // which is four tries; otherwise there is one try.
        int maxAttempts = retryOnFailure ? MAX_RETRIES : NO_RETRIES;
        // One read buffer is reused for every attempt and for both success and error bodies.
        byte[] buffer = new byte[BUFFER_SIZE];

        while (attempts <= maxAttempts) {
            attempts++;
            Logger.log(Log.DEBUG, LOG_TAG, "attempt #" + attempts + " for query(" + queryId + ")");

            HttpsURLConnection connection = openConnection(serverUrlComplete);

            // A malformed URL or a failed open still uses up an attempt, and statusCode keeps
            // whatever an earlier attempt left in it.
            if (connection == null) {
                errorContent = "UNKNOWN error while getting HTTP url connection";
                continue;
            }

            connection.setDoOutput(true);
            connection.setDoInput(true);

            // Identity headers are added only when CloudConfig supplied the values.
            if (clientId != null) {
                connection.setRequestProperty("X-Nimbus-ClientId", clientId);
            }
            if (uuid != null) {
                connection.setRequestProperty("X-Nimbus-UUID", uuid);
            }
            connection.setRequestProperty("Content-type", contentType);
            String userAgent = CloudUtils.buildUserAgent(CloudConfig.getInstance().getAppName());
            if (userAgent != null)
                connection.setRequestProperty("User-Agent", userAgent);
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);

            if (AppLog.isDebug()) {

                AppLog.debug(LOG_TAG, "===========Request Headers============");
                for (String key: connection.getRequestProperties().keySet()){
                    List<String> values = connection.getRequestProperties().get(key);
                    AppLog.debug(LOG_TAG, key + " : " + TextUtils.join(",", values));
                }
                AppLog.debug(LOG_TAG, "======================================");
            }

            // Getting the output stream connects, so DNS, TLS and connect failures surface here;
            // each one ends this attempt, and the loop tries again if attempts remain.
            try {
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes());
                out.close();
            } catch (SSLHandshakeException e) {
                Logger.log(Log.ERROR, LOG_TAG, e.toString());
                errorContent = "ssl handshake exception";
                continue;
            } catch (UnknownHostException e) {
                Logger.log(Log.ERROR, LOG_TAG, e.toString());
                errorContent = "unable to resolve host";
                // marks an unreachable host, so the failure is not recorded by the CircuitBreaker
                statusCode = -102;
                continue;
            } catch (IOException e) {
                Logger.log(Log.ERROR, LOG_TAG, e.toString());
                errorContent = "IO exception when writing to server";
                continue;
            }

            try {
                // statusCode is overwritten only once a status line has actually been received.
                statusCode = connection.getResponseCode();

            } catch (IOException e) {
                AppLog.error(LOG_TAG, Log.getStackTraceString(e));
                errorContent = "IO exception when getting HTTP response code";
                continue;
            }

            // Only 200 counts as success. Any other status, including other 2xx codes, goes to the
            // error branch and is retried while attempts remain.
            if (statusCode == HttpURLConnection.HTTP_OK) {

                InputStream is;
                try {
                    is = new BufferedInputStream(connection.getInputStream());

                } catch (IOException e) {

                    AppLog.error(LOG_TAG, Log.getStackTraceString(e));

                    errorContent = "IO exception when getting URL input stream";
                    continue;
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                try {
                    int read;
                    // The whole success body is read until end of stream, with no size limit.
                    while ((read = is.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        baos.write(buffer, 0, read);
                    }

                    is.close();
                    baos.close();
                    connection.disconnect();

                    // Decoded as UTF-8 whatever charset the server declares.
                    String reply = new String(baos.toByteArray(), "UTF-8");
                    Logger.log(Log.DEBUG, LOG_TAG, "server answer for (" + queryId + "): " + reply);

                    CloudResponse response = new CloudResponse(statusCode, reply);
                    // A 200 whose parsed body carries an error is recorded in CircuitBreaker as a
                    // failure with that error code; only error-free replies are recorded as
                    // success.
                    if(path != null) {
                        if (response.getError() != null) {
                            CircuitBreaker.getInstance().recordFailure(path, method, org.joda.time.c_2.M1().e(), reply, response.getErrorCode(), null);
                        } else {
                            CircuitBreaker.getInstance().recordSuccess(path, method, org.joda.time.c_2.M1().e());
                        }
                    }

                    return response;

                } catch (IOException e) {

                    // The loop then moves on to the next attempt with statusCode still 200.
                    errorContent = "IO exception while reading server response";
                }
            } else {
                // error reading
                try {
                    // The error stream is read, and its trimmed text becomes errorContent. Reading
                    // stops once at least MAX_ERROR_BYTES have been gathered, so a long error page
                    // is not held whole.
                    InputStream is = new BufferedInputStream(connection.getErrorStream());
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int totalReadBytes = 0;
                    int read;
                    while ((read = is.read(buffer, 0, BUFFER_SIZE)) != -1 && totalReadBytes < MAX_ERROR_BYTES) {
                        totalReadBytes += read;
                        baos.write(buffer, 0, read);

                    }

                    is.close();
                    baos.close();

                    errorContent = new String(baos.toByteArray(), "UTF-8").trim();
                } catch (IOException e) {
                    errorContent = "error while reading http status line";
                }
            }
        }

        // Every attempt failed. The last errorContent is wrapped, so a 503 whose body is "busy"
        // returns status 503 with {"error":"busy"}. statusCode is -1 if no attempt ever got a
        // response code.
        JSONObject errorObject = new JSONObject ();

        try {
            errorObject.put("error", errorContent);

        } catch (JSONException ignored) {
        }

        if(path != null && statusCode != -102) {
            CircuitBreaker.getInstance().recordFailure(path, method, org.joda.time.c_2.M1().e(), errorContent, null, statusCode);
        }

        return new CloudResponse(statusCode, errorObject.toString());
    }

    /**
     * Returns null instead of throwing for a malformed URL or a failed open, and postWithRetry
     * counts that as a spent attempt.
     */
    private HttpsURLConnection openConnection(String urlString) {

        URL url;
        try {
            url = new URL(urlString);

        } catch (MalformedURLException e) {
            AppLog.error(LOG_TAG, Log.getStackTraceString(e));
            return null;
        }
        try {
            final HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

            return connection;

        } catch (IOException e) {
            AppLog.error(LOG_TAG, Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Finds the first "method" string value by regex instead of parsing JSON; for example
     * {"method":"add","params":{}} gives "add". Null, empty and non-matching bodies give "", as do
     * values with characters other than letters, digits, '-' or '_'.
     */
    private String extractMethod(String body) {

        if (TextUtils.isEmpty(body))
            return "";

        String regex ="\"method\"\\s*:\\s*\"([a-zA-Z0-9-_]*)\".*";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(body);
        if(m.find() && m.groupCount() > 0) {

            return m.group(1);
        }

        return "";
    }

    CloudResponse query2(@o0_2  String path, String jsonQuery) {
        return dispatch(path, jsonQuery, "application/json");
    }

    CloudResponse dispatch(@o0_2 String path,
                           String data,
                           String contentType) {

        // One id per dispatch, shared by every server tried for it.
        final int queryId = requestCount++;

        AppLog.debug("DISPATCH", "Request in BdCloudCommWrapper...");
        AppLog.debug("DISPATCH", " Dispatched request, mServers = " + servers);

        CloudResponse response = null;
        // Servers are tried in list order. The first 200 ends the loop; otherwise the response
        // from the last server is returned, whatever its status.
        for (String url : servers) {
            AppLog.debug("DISPATCH", " Making request on " + url + " ...");
            response = postWithRetry(queryId, url, path, data, contentType);
            if (response.getStatusCode() == 200)
                break;
        }

        // This happens only when the server list is empty; the caller still gets null after the
        // error is reported.
        if (response == null)
            CloudClient.reportError(new NullPointerException("Service : " + path + ", request response is null"));
        return response;
    }

    /**
     * Narrowed to int, so the value must fit in int range; it takes effect from the next attempt.
     */
    void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = (int) timeoutMs;
    }

    /**
     * Replaces the contents in place instead of swapping the list object; the argument must not be
     * null.
     */
    void setServers(List<String> servers) {
        if (this.servers == null)
            this.servers = new CopyOnWriteArrayList<>();
        else
            this.servers.clear();
        this.servers.addAll(servers);
    }

    /**
     * Read at the start of each postWithRetry, so it affects only requests dispatched after the
     * change.
     */
    void setRetryOnFailure(boolean retryOnFailure) {
        this.retryOnFailure = retryOnFailure;
    }
}
