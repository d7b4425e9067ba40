/*
 * Shows the game booster settings from a preference XML. Tapping the shortcut entry asks for
 * confirmation, and on OK it records the shortcut as created through GameBoxHelper and creates a
 * shortcut to GameBoxActivity titled with the game booster string.
 */
package com.jalnerel.mobilecare.settings.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.GameBoxActivity;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.framework.helper.ShortcutHelper;
import com.jalnerel.mobilecare.preference.BasePreferenceActivity;

import game.GameBoxHelper;

public class GamePreferenceActivity  extends BasePreferenceActivity {

    @Override
    protected Object getActivityTitle() {
        return getLocalString("game_booster");
    }

    @Override
    protected boolean handlePreferenceClick(Preference paramPreference) {
        String key = paramPreference.getKey();
        // Only the shortcut entry has an action, and every key is reported as handled.
        if (getString(R.string.Ig).equals(key)) {
            showShortcutDialog();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate because features cannot be
        // requested once content has been added.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.Q3);
        addPreferencesFromResource(R.xml.e);
        getImagePreference(getString(R.string.Ig)).setTitle(getLocalString("setting_game_add_shortcut_str"));
        findPreference(getString(R.string.Jg)).setTitle(getLocalString("setting_category_vibration_str"));
    }

    private void showShortcutDialog() {
        // Declared final so both button listeners can dismiss this same dialog.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle(getLocalString("game_booster"));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessageText(getLocalString("gb_create_short_cut"));

        dialog.setPositiveButton(getLocalString("ok"), new MessageDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(Button paramAnonymousButton) {
                // The creation is recorded before the shortcut is made, and the dialog closes only
                // after both calls.
                new GameBoxHelper().recordShortcutCreated();
                ShortcutHelper.createShortcut(getLocalString("game_booster"), GamePreferenceActivity.this, GameBoxActivity.class, R.mipmap.y7);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(getLocalString("cancel"), new MessageDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(Button paramAnonymousButton) {
                // Cancel only closes the dialog, and tapping outside it does the same.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
