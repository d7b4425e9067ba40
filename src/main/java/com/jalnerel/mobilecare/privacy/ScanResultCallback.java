/*
 * Bridges scanner progress into the task: each result is published to the UI side through
 * ScanTask, and the progress value is dropped.
 */
package com.jalnerel.mobilecare.privacy;

import com.jalnerel.mobilecare.helper.PapScanItem;
import com.jalnerel.mobilecare.helper.ScanProgressListener;

class ScanResultCallback implements ScanProgressListener {

    final ScanTask task;

    ScanResultCallback(ScanTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(PapScanItem result, int progress){
        task.publishProgress(result);
    }
}
