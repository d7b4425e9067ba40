/*
 * Syncs the device profile with the server before running a caller's callback. syncProfile first
 * checks the network and shows a toast when offline. It then shows a loading dialog and runs
 * GetProfileSynApiRequest on a ProfileSyncThread2, which posts to ProfileSyncHandler. That handler
 * dismisses the dialog and either shows the pro prompt or runs the callback. setCallback must be
 * called before syncProfile.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.jalnerel.mobilecare.api.GetProfileSynApiRequest;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.storage.VersionPrefs;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.NetworkUtil;

public class ProfileSyncManager {

    Callback callback;
    LoadingDialog loadingDialog;
    GetProfileSynApiRequest syncRequest;
    private CustomToast toast;
    private final int requestType= 0;
    private boolean syncing;
     AccountChecker2 profileManager;
    /**
     * Built on the thread that constructs the manager, so the sync result is handled on that
     * thread's looper.
     */
    final Handler handler;

    public ProfileSyncManager(Activity activity) {
        profileManager = AccountChecker2.getInstance();
        handler=new ProfileSyncHandler(this);
        profileManager.setActivity(activity);
    }


    public void syncProfile() {

        if(!NetworkUtil.isNetworkAvailable()){
            String content= StringResources.getString("network_unavailable_desc");
            showToast(content);
            return;
        }

        // syncing is set true and never cleared here, so every call after the first skips the
        // request. Subscribers and lifetime users get the callback at once; others go through the
        // handler, which may show the pro prompt.
        if (syncing) {
            boolean subscriber = profileManager.isSubscriber();
            if (subscriber || profileManager.isLifetime())
                callback.execute();
            else
                handler.sendEmptyMessage(0);
            return;
        }
        syncing = true;
        // The dialog and the request are created once and then reused on later calls.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(AppEnv.getContext(), "",
                    false);
        loadingDialog.show();
        if (syncRequest == null)
            syncRequest = new GetProfileSynApiRequest(AppEnv.getContext(),
                    DeviceId.getDeviceId(),
                    VersionPrefs.getInstance()
                            .getVersionCode());
        new ProfileSyncThread2(this).start();
    }


    public void showToast(String info) {
        // A single CustomToast is created lazily and reused, so a new message replaces the text of
        // the same toast.
        if (toast == null) {
            toast = new CustomToast(AppEnv.getContext());
        }
        toast.setMessage(info);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setVerticalOffset(50);
        toast.show();
    }



    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
