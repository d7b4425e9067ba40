/*
 * Runs a follow-up step in TaskOneKeyCleanActivity when an animation ends, chosen by the action
 * code given at construction; repeat and start events do nothing.
 */
package com.jalnerel.mobilecare.activity;

import android.annotation.SuppressLint;
import android.view.animation.Animation;

class AnimationEndListener
    implements android.view.animation.Animation.AnimationListener
{
    final TaskOneKeyCleanActivity activity;
    private int action;

    public AnimationEndListener(TaskOneKeyCleanActivity activity, int action)
    {
        this.activity = activity;
        this.action = action;
    }

    public void onAnimationEnd(Animation animation)
    {
        switch(action)
        {
        // Action 1 starts a new IconLoadTask as the activity's scanTask, then starts the
        // background task.
        case 1:
            activity.scanTask = new IconLoadTask(activity, activity);
            activity.scanTask.execute(new Void[] {
                null, null
            });
            activity.startBackgroundTask();
            break;

        // Action 2 is attached by IconLoadTask to the last icon's animation. It clears scanTask
        // and runs animateIcons(0, -300, false).
        case 2:
            activity.scanTask = null;
            activity.animateIcons(0, -300, false);
            break;

        case 4:
            activity.loadAd();
            break;

        // Any other code, 3 included, does nothing.
        default:
            break;
        }
    }

    @SuppressLint("NewApi")
    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
