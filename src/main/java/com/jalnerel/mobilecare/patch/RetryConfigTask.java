package com.jalnerel.mobilecare.patch;

import com.jalnerel.mobilecare.util.AppEnv;

class RetryConfigTask implements Runnable {
    final ConfigDownloadTask task;

    RetryConfigTask(ConfigDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        PatchManager.onNetworkChanged(AppEnv.getContext());
    }
}
