/*
 * Handles the confirm button of the game dialog. It records that the shortcut was created by hand,
 * then asks the launcher helper to install a home-screen shortcut with the game icon and the
 * localized "game_booster" label that opens GameBoxActivity, and finally dismisses the dialog.
 */
package com.jalnerel.mobilecare.preference;

import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.GameBoxActivity;
import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.helper.LauncherShortcutHelper;
import com.jalnerel.mobilecare.storage.GameBoxPrefs;

class GameBoxOpenListener implements ButtonCallback {
	final GamePreferenceActivity activity;
	final MessageDialog dialog;

	GameBoxOpenListener(GamePreferenceActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onButtonClick(Button button) {
		new GameBoxPrefs().setManualCreateShortcut();
		new LauncherShortcutHelper().installShortcut(
				R.drawable.ic_shortcut_game,
				StringResources.getString("game_booster"),
				GameBoxActivity.class);
		this.dialog.dismiss();
	}
}
