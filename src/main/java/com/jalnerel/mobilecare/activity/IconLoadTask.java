/*
 * Scans the items for TaskOneKeyCleanActivity in the background and turns each item's icon into a
 * flying image on the bottom bar. doInBackground stores the scan in the activity's shared
 * scanItems, rescales each icon and publishes it wrapped in a SoftReference, pausing between
 * icons. addIcon receives each published icon, adds an ImageView and starts the fly animation. The
 * last icon's animation gets the action-2 end listener. onPostExecute then sets the button tip
 * text. The activity fields scanHelper, scanItems and pending are shared with the other
 * clean-screen classes.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.jalnerel.mobilecare.helper.ProcessBooster;
import com.jalnerel.mobilecare.storage.BoosterPrefs;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.BitmapUtil;
import com.jalnerel.mobilecare.util.MediaUtils;
import com.jalnerel.mobilecare.util.SizeFormatter;

import java.lang.ref.SoftReference;

class IconLoadTask extends BackgroundTask<Void, SoftReference<Bitmap>, Void>
{
    private AnimationSet animation;
    private int iconHeight;
    private ImageView iconView;
    private int iconWidth;
    final TaskOneKeyCleanActivity activity;
    private boolean lastItemReached;

    /**
     * Each batch of published icons is handed to addIcon, which reads only the first entry.
     */
    protected void onProgressUpdate(SoftReference<Bitmap>... icons)
    {
        addIcon(icons);
    }

    public IconLoadTask(TaskOneKeyCleanActivity activity, Context context)
    {
        lastItemReached = false;
        this.activity = activity;
        // Icons are scaled to a 50 dp square, converted to pixels once here.
        iconHeight = BitmapUtil.dpToPx(50);
        iconWidth = iconHeight;
    }

    protected Void doInBackground(Void... params)
    {
        if(activity.scanHelper == null)
            activity.scanHelper = new ProcessBooster(activity);
        // Uses the flags (true, false, true). TaskKillerActivity's ScanItemLoadTask scans with
        // (true, false, false).
        activity.scanItems = activity.scanHelper.scanAllItems(true, false, true);
        // An empty scan sets pending. onPostExecute then animates the icons out, and addIcon adds
        // views without animating them.
        if(activity.scanItems.size() == 0)
            activity.pending = true;
        int i = 0;
        while(i < activity.scanItems.size()) 
        {
            Bitmap bitmap = MediaUtils.rescaleBitmap(activity.scanItems.get(i).getIcon(), iconWidth, iconHeight);
            SoftReference<Bitmap> iconRef = new SoftReference<Bitmap>(bitmap);
            // Set before publishing, so the addIcon call for this icon attaches the end listener.
            // With 3 items this happens at i = 2.
            if(i == -1 + activity.scanItems.size())
                lastItemReached = true;
            publishProgress(new SoftReference[] {
                iconRef
            });
            // The 200 ms pause spaces the icons out, so n items take about n × 200 ms to publish.
            SystemClock.sleep(200L);
            i++;
        }
        return null;
    }

    protected void onPostExecute(Void result)
    {
        // Nothing is updated once the activity is finishing.
        if(!activity.isFinishing())
        {
            String tipText = activity.getLocalizedString("widget_after_scan_best_tip");
            if(activity.pending)
            {
                activity.animateIcons(0, -300, false);
            } else
            {
                // A positive screen-off cleaned size replaces the default tip with the formatted
                // result text. Zero keeps the default tip.
                long cleanedSize = BoosterPrefs.getInstance().getScreenOffCleanedSize();
                if(cleanedSize > 0L)
                    tipText = String.format(activity.getLocalizedString("task_killed_result_desc_str"), new Object[] {
                        SizeFormatter.formatSize(cleanedSize)
                    });
            }
            activity.junkButtonText.setText(tipText);
        }
    }

    protected void addIcon(SoftReference<Bitmap>... icons)
    {
        // A cleared reference or a null bitmap adds no view.
        if(icons[0].get() != null)
        {
            iconView = new ImageView(activity);
            iconView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            iconView.setImageBitmap(icons[0].get());
            activity.bottomBar.addView(iconView);
            animation = activity.createFlyAnimation();
            // Only the last item's animation gets the listener that clears scanTask.
            if(lastItemReached)
                animation.setAnimationListener(new AnimationEndListener(activity, 2));
            // While pending, the view is added but not animated.
            if(!activity.pending)
                iconView.startAnimation(animation);
        }
    }
}
