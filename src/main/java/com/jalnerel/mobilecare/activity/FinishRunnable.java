/*
 * Runnable that finishes the TaskOneKeyCleanActivity when run.
 */
package com.jalnerel.mobilecare.activity;

class FinishRunnable
    implements Runnable
{
    final TaskOneKeyCleanActivity activity;

    FinishRunnable(TaskOneKeyCleanActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        activity.finish();
    }
}
