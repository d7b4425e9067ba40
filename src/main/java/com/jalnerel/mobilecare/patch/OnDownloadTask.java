package com.jalnerel.mobilecare.patch;

import com.jalnerel.mobilecare.util.AppEnv;

final class OnDownloadTask implements Runnable {
    @Override
    public void run() {
        PatchManager.onDownload(AppEnv.getContext());
    }
}
