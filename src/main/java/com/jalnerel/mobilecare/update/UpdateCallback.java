/*
 * Reports how UpdateManager2.checkUpdate ended: network error, failed check, cancellation or the
 * finished result.
 */
package com.jalnerel.mobilecare.update;

public interface UpdateCallback {
    void onNetworkError();
    void onCheckFinished(boolean hasAppUpdate, boolean hasDbUpdate,
            String url, String backupUrl, String apkMd5,
            String[] appUpdateTips, boolean forceFlag
    );
    void onCheckFailed();
    void onCancelled();
}
