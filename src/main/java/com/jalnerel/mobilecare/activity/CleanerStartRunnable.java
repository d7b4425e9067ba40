/*
 * Runs TaskOneKeyCleanActivity's junk clean, creating the ProcessBooster on first use; any
 * exception is printed and swallowed.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.helper.ProcessBooster;

class CleanerStartRunnable
    implements Runnable
{
    final TaskOneKeyCleanActivity activity;

    CleanerStartRunnable(TaskOneKeyCleanActivity cleanActivity)
    {
        activity = cleanActivity;
    }

    public void run()
    {
        // Reuses a booster that IconLoadTask may already have created.
        if(activity.scanHelper == null)
            activity.scanHelper = new ProcessBooster(activity);
        try {
            activity.scanHelper.runJunkClean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
