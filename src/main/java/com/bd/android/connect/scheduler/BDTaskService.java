/*
 * Runs tasks scheduled through GcmNetworkManager by turning each one into a broadcast inside this
 * app. onRunTask looks up the JSON that TaskScheduler stored under the task's tag and removes it.
 * It then broadcasts the stored "action" to this package, adding "request_code" and "payload"
 * extras when the "code" and "data" keys are present. onInitializeTasks asks TaskScheduler to
 * restore its stored tasks.
 */
package com.bd.android.connect.scheduler;

import android.content.Context;
import android.content.Intent;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bd.android.connect.ConnectLog;
import com.bd.android.connect.ConnectNotInitializedException;
import com.bd.android.connect.login.ConnectAccountManager;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BDTaskService extends GcmTaskService {
    private static final String logTag = BDTaskService.class.getSimpleName();

    @Override
    public int onRunTask(TaskParams taskParams) {
        Context context = getApplicationContext();
        // Without an application context the task reports success, which ends it without sending
        // anything.
        if (context == null)
            return GcmNetworkManager.RESULT_SUCCESS;

        String tag = taskParams.getTag();
        ConnectLog.log(logTag, "onRunTask(..) tag = " + tag);
        if (tag == null)
            return GcmNetworkManager.RESULT_FAILURE;
        String jsonTask = TaskScheduler.getInstance(context).getTask(tag);
        // The entry is removed before it is checked, so a stored task is used at most once, even
        // when its JSON turns out unusable.
        TaskScheduler.getInstance(context).removeTask(tag);
        if (jsonTask == null) {
            return GcmNetworkManager.RESULT_FAILURE;
        }
        Intent intent = new Intent();
        // Each getValue call parses the task string again. A missing key or unparsable JSON gives
        // null, and a missing action fails the task.
        String action = (String) getValue("action", jsonTask);
        if (action == null)
            return GcmNetworkManager.RESULT_FAILURE;
        intent.setAction(action);
        // Setting the package limits delivery to this app's own receivers.
        intent.setPackage(context.getPackageName());

        Object code = getValue("code", jsonTask);
        if (code != null)
            intent.putExtra("request_code", (int) code);
        String data = (String) getValue("data", jsonTask);
        if (data != null)
            intent.putExtra("payload", data);

        try {
            if (ConnectAccountManager.getInstance() != null)
                ConnectLog.log(ConnectAccountManager.getInstance().getLogger(), "BDTaskService.onRunTask with action " + action);
        } catch (ConnectNotInitializedException e) {
            // nothing
        }
        context.sendBroadcast(intent);
        ConnectLog.log(logTag, "sendBroadcast(..) tag = " + tag);
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onInitializeTasks() {
        super.onInitializeTasks();
        // The base class calls this when scheduled tasks must be set up again. TaskScheduler
        // restores the tasks it has stored.
        TaskScheduler.getInstance(getApplicationContext()).restoreTasks();
    }

    @Nullable
    private Object getValue(String key, @NonNull String jsonData) {
        try {
            return (new JSONObject(jsonData)).opt(key);
        } catch (JSONException e) {
            ConnectLog.log(logTag, "getValue(..) " + e.getMessage());
        }
        return null;
    }
}
