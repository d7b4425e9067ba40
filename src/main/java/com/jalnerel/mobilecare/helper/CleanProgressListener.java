/*
 * Callback for the cleaning methods: progress updates while items are moved, then one final
 * CleanResult.
 */
package com.jalnerel.mobilecare.helper;

public interface CleanProgressListener {
    void onResult(CleanResult result);

    void onProgress(float percent);
}
