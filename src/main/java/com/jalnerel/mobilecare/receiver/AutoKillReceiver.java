/*
 * Starts an AutoKillTask for each broadcast and turns the cleaned size kept in BoosterPrefs into a
 * message for the user. The task is given this receiver. showCleanResult takes no size argument
 * and reads the screen-off cleaned size from BoosterPrefs, so that value must be stored before
 * showCleanResult is called.
 */
package com.jalnerel.mobilecare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;

import com.jalnerel.mobilecare.helper.ProcessBooster;
import com.jalnerel.mobilecare.helper.RunningProcessTask;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.storage.BoosterPrefs;
import com.jalnerel.mobilecare.util.Logger;

/**
 * Runs an AutoKillTask on each broadcast and reports how much it freed.
 */
public class AutoKillReceiver extends BroadcastReceiver {

    private AutoKillTask cleanTask;
    ProcessBooster processBooster;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A task still held from an earlier broadcast on this same instance is cancelled with
        // interruption before a new one replaces it, so one instance runs at most one task at a
        // time.
        if (cleanTask != null) {
            cleanTask.cancel(true);
            cleanTask = null;
        }

        cleanTask = new AutoKillTask(this);
        cleanTask.execute(null, null);
    }

    final void showCleanResult() {
        String tip = StringResources.getString("widget_after_scan_best_tip");
        long cleanedSize = BoosterPrefs.getInstance().getScreenOffCleanedSize();
        Logger.i("執行了清理！ 結果是否展示：" + BoosterPrefs.getInstance().isShowKillResultTip() + " 清理size = " + cleanedSize);
        if (cleanedSize > 0) { // 展示结果
            // For a positive size the tip becomes the task_killed_result_desc_str pattern, filled
            // with the byte count that Formatter.formatFileSize has turned into a readable size.
            tip = String.format(
                    StringResources.getString(
                            "task_killed_result_desc_str"
                    ),
                    Formatter.formatFileSize(
                            AppContext.getContext(),
                            cleanedSize
                    )
            );
        }
        // A size of zero shows the default tip from StringResources. Any other size goes to
        // ProcessBooster.showBoosterResult instead.
        if (cleanedSize != 0) {
            // Every non-zero size, including a negative one, goes here with both the readable text
            // and the raw byte count.
            ProcessBooster.showBoosterResult(Formatter.formatFileSize(AppContext.getContext(), cleanedSize), cleanedSize);
        } else {
            RunningProcessTask.showTip(tip);
        }
    }
}
