/*
 * Shows the task-killer settings screen: a notification toggle, a shortcut item and an ignore-list
 * item, stored under the "task_config" preferences name. A toggle change is written to
 * BoosterPrefs as the kill-result tip setting. A tap on the shortcut item shows a confirmation
 * dialog whose OK and Cancel listeners receive this activity and the dialog. A tap on the
 * ignore-list item opens SettingIgnoreListActivity.
 */
package com.jalnerel.mobilecare.preference;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.SettingIgnoreListActivity;
import com.jalnerel.mobilecare.storage.BoosterPrefs;
import com.jalnerel.mobilecare.customview.CustomAlertDialog;
import com.jalnerel.mobilecare.util.AppEnvironment;

public class TaskPreferenceActivity extends BasePreferenceActivity {

    protected AppEnvironment taskConfig = AppEnvironment.getInstance();
    private BoosterPrefs taskSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayout(R.layout.security_prefrence_layout1);
        addPreferencesFromResource(R.xml.task_preferences);
        // BoosterPrefs is fetched in onCreate, before onPreferenceChanged can write to it.
        taskSettings = BoosterPrefs.getInstance();

        //是否显示通知栏开关
        Preference showNotification = findChangeablePreference(getString(R.string.show_task_notification));
        showNotification.setTitle(getLocalizedString("setting_task_killer_show_tip"));

        // Shortcut.
        Preference shortcutPreference = findClickablePreference(getString(R.string.key_shortcut));
        shortcutPreference.setTitle(getLocalizedString("setting_game_add_shortcut_str"));

        // Ignore list.
        Preference preference = findClickablePreference(getString(R.string.key_ignore_list));
        preference.setTitle(getLocalizedString("setting_general_ignorelist"));

    }

    @Override
    protected Object getTitleText() {
        return getLocalizedString("task_killer");
    }

    @Override
    protected String getPreferencesName() {
        // Name this screen gives for its preference storage, returned to the base class.
        return "task_config";
    }

    @Override
    protected boolean onPreferenceClicked(Preference preference) {
        String key = preference.getKey();
        if (getString(R.string.key_shortcut).equals(key)) {
            showShortcutDialog();
        } else if (getString(R.string.key_ignore_list).equals(key)) {
            openIgnoreList();
        }

        // Returns true for every click, including keys that match neither item.
        return true;
    }

    protected void openIgnoreList() {
        Intent intent = new Intent();
        // The ignore-list screen gets "param1" set to 0.
        intent.putExtra("param1", 0);
        intent.setClass(this, SettingIgnoreListActivity.class);
        startActivity(intent);
    }

    @Override
    protected boolean onPreferenceChanged(Preference preference, Object newValue) {
        String key = preference.getKey();
        if (getString(R.string.show_task_notification).equals(key)) {
            // A null value is ignored, but true is still returned, so the change is accepted
            // whatever the key or value.
            if (newValue != null) {
                boolean enabled = (Boolean) newValue;
                // The toggle's new state is copied straight to BoosterPrefs: true turns the
                // kill-result tip on and false turns it off.
                if (enabled) {
                    taskSettings.setShowKillResultTip(true);

                } else {
                    taskSettings.setShowKillResultTip(false);
                }
            }
        }
        return true;
    }

    private void showShortcutDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setTitle(this.getLocalizedString("task_killer"));
        dialog.setMessageText(this.getLocalizedString("one_key_task_killer_create_short_cut"));
        dialog.setCanceledOnTouchOutside(true);
        // Both buttons get the dialog itself as well as this activity.
        dialog.setPositiveButton(getLocalizedString("ok"),
                new TaskShortcutConfirmListener(this, dialog));

        dialog.setNegativeButton(getLocalizedString("cancel"),
                new TaskShortcutCancelListener(this, dialog));

        dialog.show();


    }

}
