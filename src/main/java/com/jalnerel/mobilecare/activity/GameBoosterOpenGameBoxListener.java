/*
 * Button handler that installs a launcher shortcut to GameBoxActivity, titled with the
 * game_booster string, then closes the dialog and finishes the activity.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.helper.LauncherShortcutHelper;
import com.jalnerel.mobilecare.helper.StringResources;

class GameBoosterOpenGameBoxListener implements ButtonCallback {
    final GameBoosterActivity activity;
    final MessageDialog dialog;

    GameBoosterOpenGameBoxListener(GameBoosterActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onButtonClick(Button button) {
        // The shortcut helper is created on first use and stored on the activity, so later clicks
        // reuse the same instance.
        if (activity.shortcutCreator == null) {
            activity.shortcutCreator = new LauncherShortcutHelper();
        }

        activity.shortcutCreator.installShortcut(
                R.drawable.launcher_shortcut_icon_games,
                StringResources.getString("game_booster"),
                GameBoxActivity.class);
        dialog.dismiss();
        activity.finish();
    }
}
