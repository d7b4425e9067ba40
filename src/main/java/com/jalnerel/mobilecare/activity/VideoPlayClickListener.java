/*
 * Handles a tap on the video preview. It first checks that the decoded file exists, then starts a
 * VideoDecodeTask for system videos, or shows a toast when the video cannot be handled.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

import com.jalnerel.mobilecare.helper.VideoDecodeTask;

import java.io.File;

class VideoPlayClickListener implements View.OnClickListener {
    final SeeVideoActivity activity;

    VideoPlayClickListener(SeeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Reads currentInfo under the activity's lock, the same kind of lock
        // PrivacyVideoLoadCallback takes on its activity while filling the page.
        synchronized (activity) {
            if (activity.currentInfo != null) {
                File file = new File(activity.currentInfo.mDecodeFile);
                // The file check comes first, so a missing decoded file gives the decoder error
                // even for a system video.
                if(!file.exists()) {
                    activity.showToast(activity.getLocalizedString("play_video_decoder_error"));
                } else if (activity.currentInfo.isSystemVideo) {
                    VideoDecodeTask task = new VideoDecodeTask(activity, activity, activity.currentInfo);
                    // execute takes varargs, and two null Void values are passed.
                    task.execute(new Void[]{null, null});
                } else {
                    activity.showToast(activity.getLocalizedString("privacy_system_not_support_video"));
                }
            }
        }
    }
}
