package com.jalnerel.mobilecare.patch;

final class DownloadPatchTask implements Runnable {
    @Override
    public void run() {
        PatchManager.downloadPatch();
    }
}
