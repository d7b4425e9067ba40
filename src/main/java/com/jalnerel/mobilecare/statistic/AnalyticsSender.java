/*
 * Uploads action counters on a roughly daily schedule and the crash log at most weekly.
 * Tracker-start and network-change messages call execute, which sets the sending flag and
 * schedules an alarm. onAlarm then runs ActionSendTask on a worker thread; that task uses
 * buildActionJson and postActionJson, and at the end either reschedules or clears the flag. Crash
 * uploads run separately through CrashLogUploadTask once shouldUploadCrashLog has stamped the
 * time.
 */
package com.jalnerel.mobilecare.statistic;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.helper.ZipUtil;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.net.HttpClientFactory;
import com.jalnerel.mobilecare.service.MobileCareService;
import com.jalnerel.mobilecare.service.PeriodicAlarmService;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetworkUtil;
import com.jalnerel.mobilecare.util.PackageUtils;
import com.jalnerel.mobilecare.util.TaskExecutor;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsSender extends PeriodicAlarmService {

	/**
	 * Set while a send cycle is scheduled or running, and shared with ActionSendTask. execute
	 * ignores calls while it is set, so only one cycle is pending at a time; onAlarm or the task
	 * clears it when the cycle ends.
	 */
	final AtomicBoolean sending = new AtomicBoolean(false);

	private static final String SEND_ACTION_NAME = AnalyticsSender.class.getName() + "_SEND_ACTION";
	
	@Override
	public void start(MobileCareService service) {
		super.start(service);
		registerMessage(EventBus.actionTrackerStartAction);
		registerMessage(EventBus.networkStateChangedAction);
	}

	
    @Override
    protected String getAction() {
        return SEND_ACTION_NAME;
    }

	@Override
	public boolean handleIntent(Intent intent) {
		// Both registered messages restart the action send cycle and also try a crash upload;
		// other actions are ignored but still reported as handled.
		String action = intent.getAction();
		if (EventBus.actionTrackerStartAction.equals(action)
				|| EventBus.networkStateChangedAction.equals(action)) {
			execute(false);
			scheduleCrashUpload();
		} 
        return true;
	}

    /**
     * Skips when offline. shouldUploadCrashLog records the current time when it returns true, so a
     * burst of messages starts only one upload.
     */
    private void scheduleCrashUpload() {
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        AnalyticsTrackerConfig config = AnalyticsTrackerConfig.getInstance();
        if (!config.shouldUploadCrashLog()) {
            return;
        }

        TaskExecutor.execute(new CrashLogUploadTask(this, config));
    }

   

    /**
     * Zips crash.log next to itself and posts the zip with the app version name. The original log
     * is deleted only when the reply body is "0". Returns false for a missing log, a zip failure,
     * a network error or any other reply.
     */
    final synchronized boolean uploadCrashLogFile() {
        File file = Logger.getLogFile("crash.log", false);
        if (file == null || !file.exists()) {
            return false;
        }

        File zip;
        try {
            zip = new File(ZipUtil.compressToSiblingZip(file));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


        HttpClientFactory reqClientFactory = HttpClientFactory.getInstance();
        HttpClient httpClient = reqClientFactory.createClient(30 * 1000);

        HttpPost post = new HttpPost(UrlConfig.getCrashReportUrl());
        MultipartEntity multipartEntity = new MultipartEntity();
        try {
            String version = PackageUtils.getVersionName(AppEnv.appContext);
            multipartEntity.addPart("version", new StringBody(version, Charset.forName("utf-8")));
            multipartEntity.addPart("file", new FileBody(zip));
            post.setEntity(multipartEntity);
            HttpResponse httpResponse = httpClient.execute(post);
            HttpEntity httpEntity = httpResponse.getEntity();
            String response = EntityUtils.toString(httpEntity);
            // The zip is removed as soon as a reply body is read, whatever it says; the log stays
            // for the next try unless it was accepted.
            zip.delete();
            if ("0".equalsIgnoreCase(response)) {
                file.delete();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    @Override
    protected void execute(boolean force) {
        if (!sending.getAndSet(true)) {

            long delayTime = 0;
            long lastActionSendTime = AnalyticsTrackerConfig.getInstance().getLastActionSendTime();
            if (lastActionSendTime > 0) {
                long interval = System.currentTimeMillis() - lastActionSendTime;
                if (interval > 0 && interval < 24 * 60 * 60 * 1000) {
                    delayTime = 24 * 60 * 60 * 1000 - interval;
                }
            }

            if (delayTime < 30 * 1000) {
                delayTime = 30 * 1000;
            }
            scheduleAlarm(delayTime);
        }
    }

    @Override
    protected void onAlarm(Context context) {
        // Offline: the cycle ends here, so a later network-change message can start a new one.
        if (!NetworkUtil.isNetworkAvailable()) {
            sending.set(false);
        } else {
            TaskExecutor.execute(new ActionSendTask(this));
        }
    }
    

    /**
     * Returns true only when the reply body is ok, ignoring case. A null or empty payload returns
     * false without a request, so a JSON build failure ends the cycle.
     */
    final boolean postActionJson(String json) {
        if (json == null || json.length() == 0) {
            return false;
        }
        HttpClientFactory reqClientFactory = HttpClientFactory.getInstance();
        HttpClient httpClient = reqClientFactory.createClient(30 * 1000);
        HttpPost post = new HttpPost(UrlConfig.getActionTrackerUrl());

        MultipartEntity multipartEntity = new MultipartEntity();
        try {
            multipartEntity.addPart("json", new StringBody(json, Charset.forName("UTF-8")));
            post.setEntity(multipartEntity);
            HttpResponse httpResponse = httpClient.execute(post);
            HttpEntity httpEntity = httpResponse.getEntity();
            String response = EntityUtils.toString(httpEntity);
            return "ok".equalsIgnoreCase(response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Puts the common parameters at the top level and adds an action array of type/counter items.
     * For example, counters {"3": 5} yield the entry {"type":"3","counter":5}. Returns null if any
     * put fails.
     */
    String buildActionJson(Map<String, Integer> counters) {
        String json = null;
        JSONObject root = new JSONObject();
        ArrayMap<String, String> commons = AnalyticsLogger.getCommonParams();
        try {

            for (String key : commons.keySet()) {
                root.put(key, commons.get(key));
            }
            JSONArray action = new JSONArray();
            root.put("action", action);
            for (String type : counters.keySet()) {
                JSONObject item = new JSONObject();
                item.put("type", type);
                item.put("counter", counters.get(type));
                action.put(item);
            }

            json = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    
	
	@Override
	public void stop() {
	    unregisterMessage(EventBus.actionTrackerStartAction);
        unregisterMessage(EventBus.networkStateChangedAction);
	}
	
	
	
}
