/*
 * A top-level settings screen: onCreate loads the main preference XML, looks up categories and
 * rows by their string-resource keys and gives each a localized title, and handleIntent repeats
 * that titling when an ACTION_LANGUAGE_CHANGED intent arrives. Clicks are routed by key, mostly to
 * sub-screen activities, while the realtime-update toggle's changes pass through
 * onPreferenceChanged, which refuses switching it off and asks for confirmation instead. The
 * language row can also show an update button: refreshSummaries decides its visibility on each
 * onResume, the button starts a language-pack download with startActivityForResult, and
 * onActivityResult installs the pack and broadcasts the language change.
 */
package com.jalnerel.mobilecare.preference;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BatteryTipActivity;
import com.jalnerel.mobilecare.activity.LanguagePkgUpgradeActivity;
import com.jalnerel.mobilecare.activity.LanguageSettingActivity;
import com.jalnerel.mobilecare.activity.SettingIgnoreListActivity;
import com.jalnerel.mobilecare.customview.CustomAlertDialog;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.notification.MainNotificationManager;
import com.jalnerel.mobilecare.storage.NewProductConfig;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.util.AppEnvironment;

public class MobileCarePreferenceActivity extends BasePreferenceActivity {

    private PreferenceCategory generalCategory;
    private PreferenceCategory functionCategory;
    private Preference languagePreference;
    private Preference restoreDefaultPreference;
    CustomTogglePreference realtimeUpdatePreference;
    MainNotificationManager settingsStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_preference_custom);
        addPreferencesFromResource(R.xml.preferences_main);
        settingsStore = MainNotificationManager.getInstance(this);

        generalCategory = (PreferenceCategory) findPreference(getString(R.string.key_general_category));
        functionCategory = (PreferenceCategory) findPreference(getString(R.string.key_function_category));
        generalCategory.setTitle(getLocalizedString("setting_category_general"));
        functionCategory.setTitle(getLocalizedString("setting_category_function_str"));
        findClickablePreference(getString(R.string.key_general_ignore_list)).setTitle(getLocalizedString("setting_general_ignorelist"));
        findClickablePreference(getString(R.string.key_general_notification)).setTitle(getLocalizedString("setting_general_notification"));
        languagePreference = findClickablePreference(getString(R.string.key_general_language));
        languagePreference.setTitle(getLocalizedString("setting_other_language"));
        // Cast to CustomTogglePreference, so the row with this key in the XML must be of that type
        // or a ClassCastException follows.
        realtimeUpdatePreference = (CustomTogglePreference) findChangeablePreference(getString(R.string.key_realtime_update));
        realtimeUpdatePreference.setTitle(getLocalizedString("virus_realtime_update"));
        restoreDefaultPreference = findClickablePreference(getString(R.string.key_restore_default));
        restoreDefaultPreference.setTitle(getLocalizedString("setting_restore_default"));
        ((CustomTextPreference) restoreDefaultPreference).setArrowVisibility(View.GONE);
        findClickablePreference(getString(R.string.key_phone_protect)).setTitle(getLocalizedString("phone_protect"));
        findClickablePreference(getString(R.string.key_scan)).setTitle(getLocalizedString("setting_scan"));
        findClickablePreference(getString(R.string.key_game)).setTitle(getLocalizedString("game_booster"));
        findClickablePreference(getString(R.string.key_privacy)).setTitle(getLocalizedString("setting_category_privacy"));
        findClickablePreference(getString(R.string.key_task)).setTitle(getLocalizedString("task_killer"));
        findClickablePreference(getString(R.string.key_call_blocker)).setTitle(getLocalizedString("anti_spam_str"));
        findClickablePreference(getString(R.string.key_battery)).setTitle(getLocalizedString("battery"));
        findClickablePreference(getString(R.string.key_security)).setTitle(getLocalizedString("anti_virus"));
        findClickablePreference(getString(R.string.key_payment_protection)).setTitle(getLocalizedString("payment_protection"));
    }

    @Override
    protected Object getTitleText() {
        return getLocalizedString("menu_settings");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Summaries are rebuilt on every resume, so language state changed while another screen
        // was on top appears on return.
        refreshSummaries();
    }

    @Override
    public boolean onPreferenceClicked(Preference preference) {
        // Keys are compared against string resources in order; a key matching none of them falls
        // through and is still reported as handled.
        String key = preference.getKey();
        if (getString(R.string.key_scan).equals(key)) {
            openActivity(ScanPreferenceActivity.class);
        } else if (getString(R.string.key_security).equals(key)) {
            openActivity(SecurityPreferenceActivity.class);
        } else if (getString(R.string.key_game).equals(key)) {
            openActivity(GamePreferenceActivity.class);
        } else if (getString(R.string.key_privacy).equals(key)) {
            openActivity(PrivacyPreferenceActivity.class);
        } else if (getString(R.string.key_task).equals(key)) {
            openActivity(TaskPreferenceActivity.class);
        } else if (getString(R.string.key_call_blocker).equals(key)) {
            openActivity(BlockPreferenceActivity.class);
        } else if (getString(R.string.key_general_ignore_list).equals(key)) {
            openActivity(SettingIgnoreListActivity.class);
        } else if (getString(R.string.key_general_language).equals(key)) {
            openLanguageSettings();
        } else if (getString(R.string.key_restore_default).equals(key)) {
            showRestoreDefaultDialog();
        } else if (getString(R.string.key_general_notification).equals(key)) {
            openActivity(BatteryTipActivity.class);
        } else if (getString(R.string.key_battery).equals(key)) {
            openActivity(BatteryPreferenceActivity.class);
        } else if (getString(R.string.key_phone_protect).equals(key)) {
            openActivity(AntiTheftPreferenceActivity.class);
        } else if (getString(R.string.key_payment_protection).equals(key)) {
            openActivity(PaymentProtectionPreferenceActivity.class);
        }
        return true;
    }

    @Override
    public boolean onPreferenceChanged(Preference preference, Object newValue) {
        // A null value is refused before the Boolean cast below, which would otherwise throw on
        // any non-Boolean value.
        if (newValue == null)
            return false;

        String key = preference.getKey();
        boolean bNewValue = (Boolean) newValue;
        if (getString(R.string.key_realtime_update).equals(key)) {
            // Switching realtime update off is refused here and a confirm dialog opens instead;
            // the false return keeps CustomTogglePreference.onClick from storing the new value, so
            // the toggle stays on.
            if (!bNewValue) {
                showAutoDownloadCloseTip();
                return false;
            } else {
                // Switching it on marks the notice as shown before the change is accepted.
                StartupSettings.getInstance().setNoticeShown(true);
            }
        } else if (getString(R.string.key_russia_tip).equals(key)) {
            NewProductConfig.getInstance().setNewProductFlag(bNewValue);
        }
        return true;
    }


    // 语言包升级
    private int languageRequestCode = 1000;

    @Override
    protected void viewOnClick(View contentView) {
        super.viewOnClick(contentView);
        switch (contentView.getId()) {
            case R.id.clo_pref_text_layout_button:
                startLanguageDownload();
                break;
        }
    }

    private void showRestoreDefaultDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setMessage(getLocalizedString("setting_restore_default_tip"));
        dialog.setPositiveButton(getLocalizedString("ok"), new MobileCareClearListener(this));
        dialog.setNegativeButton(getLocalizedString("cancel"), null);
        dialog.show();
    }

    private void startLanguageDownload() {
        // The archive name is the current language code plus .zip, e.g. the code de gives de.zip.
        String zipName = appState.getLanguage() + ".zip";
        Intent intent = new Intent(this, LanguagePkgUpgradeActivity.class);
        intent.putExtra("autoDown", true);
        intent.putExtra("zipName", zipName);
        startActivityForResult(intent, languageRequestCode);
        // Zero enter and exit animations make the switch to the download screen immediate.
        overridePendingTransition(0, 0);
    }

    private void openLanguageSettings() {
        final Intent intent = new Intent();
        intent.setClass(this, LanguageSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for languageRequestCode leads to installing the pack.
        if (requestCode == languageRequestCode && resultCode == RESULT_OK) {
            if (AppEnvironment.installLanguagePack(appState.getLanguage())) {
                // The update tag is cleared only after a successful install, which hides the
                // language row's button on the next refreshSummaries; the broadcast carries the
                // same action that handleIntent reacts to by retitling the screen.
                appState.setLanUpdateTag(false);
                MessageCenter.getInstance().send(MessageCenter.ACTION_LANGUAGE_CHANGED, "change_language_code", appState.getLanguage());
            } else {
                showToast(getLocalizedString("language_change_failed"), true);
            }
        } else {
            showToast(getLocalizedString("language_download_failed"), true);
        }
    }

    private void refreshSummaries() {
        // The summary is the display name of the current language code.
        String language = session.getLanguageName(appState.getLanguage());
        // The update button appears only for a language that is not built in, while the update tag
        // is set and the pending update code equals the current language; e.g. current code de
        // with pending code de and the tag set shows it, while pending code fr hides it.
        if (!session.isBuiltInLanguage(appState.getLanguage())) {
            String localLanguageCode = appState.getUpdateLanguageCode();
            if (appState.isLanUpdateTag() && appState.getLanguage().equals(localLanguageCode)) {
                ((CustomTextPreference) languagePreference).setButtonVisibility(View.VISIBLE);
            } else {
                ((CustomTextPreference) languagePreference).setButtonVisibility(View.GONE);
            }
        } else {
            ((CustomTextPreference) languagePreference).setButtonVisibility(View.GONE);
        }

        ((CustomTextPreference) languagePreference).setButtonClickListener(clickListener);
        languagePreference.setSummary(language);
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing instance of this screen are
     * finished when it is started.
     */
    final void restartSelf() {
        Intent intent = new Intent(this, MobileCarePreferenceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        String action = intent.getAction();
        if (MessageCenter.ACTION_LANGUAGE_CHANGED.equals(action)) {
            // The title is read again so the new language applies; an Integer is treated as a
            // string resource id, anything else is shown through toString.
            Object title = getTitleText();
            if (title != null) {
                if (title instanceof Integer) {
                    titleView.setText(Integer.valueOf(title.toString()).intValue());
                } else {
                    titleView.setText(title.toString());
                }
            }
            generalCategory.setTitle(getLocalizedString("setting_category_general"));
            functionCategory.setTitle(getLocalizedString("setting_category_function_str"));
            findClickablePreference(getString(R.string.key_general_ignore_list)).setTitle(getLocalizedString("setting_general_ignorelist"));
            findClickablePreference(getString(R.string.key_phone_protect)).setTitle(getLocalizedString("phone_protect"));
            realtimeUpdatePreference.setTitle(getLocalizedString("virus_realtime_update"));
            findClickablePreference(getString(R.string.key_scan)).setTitle(getLocalizedString("setting_scan"));
            findClickablePreference(getString(R.string.key_game)).setTitle(getLocalizedString("game_booster"));
            findClickablePreference(getString(R.string.key_privacy)).setTitle(getLocalizedString("setting_category_privacy"));
            findClickablePreference(getString(R.string.key_task)).setTitle(getLocalizedString("task_killer"));
            findClickablePreference(getString(R.string.key_call_blocker)).setTitle(getLocalizedString("anti_spam_str"));
            findClickablePreference(getString(R.string.key_battery)).setTitle(getLocalizedString("battery"));
            findClickablePreference(getString(R.string.key_general_notification)).setTitle(getLocalizedString("setting_general_notification"));
            findClickablePreference(getString(R.string.key_restore_default)).setTitle(getLocalizedString("setting_restore_default"));
            findClickablePreference(getString(R.string.key_security)).setTitle(getLocalizedString("anti_virus"));
            findClickablePreference(getString(R.string.key_payment_protection)).setTitle(getLocalizedString("payment_protection"));
            // The language preference is looked up again before refreshSummaries uses it.
            languagePreference = findClickablePreference(getString(R.string.key_general_language));
            languagePreference.setTitle(getLocalizedString("setting_other_language"));
            refreshSummaries();
        }
    }

    // *************************** automatic update ***************************

    /**
     * 提示用户关闭自动下载提示对话框
     */
    private void showAutoDownloadCloseTip() {
        // Opened from onPreferenceChanged each time the user tries to switch realtime update off;
        // tapping outside dismisses it.
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setMessage(getLocalizedString("antivirus_db_auto_download_close_tip"));
        dialog.setPositiveButton(getLocalizedString("ok"), new MobileCareDisableListener(this));
        dialog.setNegativeButton(getLocalizedString("cancel"), null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
	
}
