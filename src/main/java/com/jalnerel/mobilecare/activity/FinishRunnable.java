package com.jalnerel.mobilecare.activity;

/**
 * Runnable that closes the one-key clean activity when it runs.
 */
class FinishRunnable
    implements Runnable
{
    final TaskOneKeyCleanActivity activity;

    FinishRunnable(TaskOneKeyCleanActivity taskonekeycleanactivity)
    {
        activity = taskonekeycleanactivity;
    }

    public void run()
    {
        activity.finish();
    }
}
