package com.jalnerel.mobilecare.patch;

final class ConfigDownloadTask implements Runnable {
    final PatchConfig c;

    ConfigDownloadTask(PatchConfig c) {
        this.c = c;
    }

    @Override
    public void run() {
        try {
            if (!PatchManager.fetchConfig() || !PatchManager.downloadPatch()) {
                PatchManager.mainHandler.post(new RetryConfigTask(this));
            }
            c.setLastCheckTime(System.currentTimeMillis());
        } finally {
            PatchManager.updateLock.release();
        }
    }
}
