/*
 * A game booster settings screen: it loads its preference XML, gives two entries localized titles
 * and, when the shortcut row is clicked, shows a confirm dialog whose OK and Cancel buttons are
 * handled by separate listener classes that receive the activity and the dialog.
 */
package com.jalnerel.mobilecare.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.view.Window;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomAlertDialog;

public class GamePreferenceActivity extends BasePreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate because Android only accepts window features before any
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_preference);
        addPreferencesFromResource(R.xml.preferences_game);
        findClickablePreference(getString(R.string.key_game_shortcut)).setTitle(getLocalizedString("setting_game_add_shortcut_str"));
        findPreference(getString(R.string.key_vibration_category)).setTitle(getLocalizedString("setting_category_vibration_str"));
    }

    @Override
    protected Object getTitleText() {
        return getLocalizedString("game_booster");
    }

    @Override
    protected boolean onPreferenceClicked(Preference preference) {
        String key = preference.getKey();
        if (getString(R.string.key_game_shortcut).equals(key)) {
            showShortcutDialog();
        }
        // Every click is reported as handled, including clicks on keys other than the shortcut.
        return true;
    }

    private void showShortcutDialog() {
        CustomAlertDialog alertDialog = new CustomAlertDialog(this);
        alertDialog.setTitle(getLocalizedString("game_booster"));
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setMessage(getLocalizedString("gb_create_short_cut"));
        alertDialog.setPositiveButton(getLocalizedString("ok"), new GameBoxOpenListener(this, alertDialog));
        alertDialog.setNegativeButton(getLocalizedString("cancel"), new GameDialogDismissListener(this, alertDialog));
        alertDialog.show();
    }
}
