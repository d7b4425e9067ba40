/*
 * Language picker that lists AppEnvironment's language names and marks the one whose code matches
 * the stored AppState code. Tapping a row disables the list, then either switches at once, for a
 * built-in language or one whose zip is already under res, or opens LanguagePkgUpgradeActivity for
 * a result. switchLanguage loads the language; when that works it stores the code, turns off
 * follow-system, posts LANGUAGE_CHANGED, refreshes the main notification and leaves; when it fails
 * it reopens the upgrade dialog with a parse-failed title. An OK result retries the switch, and
 * any other result re-enables the list and restores the selection.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.AppState;
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.notification.MainNotificationManager;
import com.jalnerel.mobilecare.util.AppEnvironment;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;

public class LanguageSettingActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private ListView listView;
    LayoutInflater inflater;
    /**
     * Index into languageCodes; -1 means the stored code matched no entry. It is rewritten by
     * onCreate, onItemClick and onActivityResult.
     */
    int selectedIndex = -1;
    String[] languageNames;
    private String[] languageCodes;
    private LanguageAdapter adapter;
    LollipopDialog transitionHelper = null;
    protected AppEnvironment languageManager = AppEnvironment.getInstance();
    protected int savedSelection = -1;

    /**
     * Request code used for the upgrade dialog and checked in onActivityResult.
     */
    private int REQUEST_LANGUAGE_PKG = 1000;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("setting_other_language");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.act_language);
        rightIcon.setVisibility(View.GONE);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView = findViewById(R.id.languageList);
        listView.setDividerHeight(0);

        languageNames = languageManager.languageNames;
        languageCodes = AppEnvironment.languageCodes;

        AppState appState = AppState.getInstance();
        String code = appState.getLanguageCode();
        // The loop is bounded by languageNames but indexes languageCodes, so languageCodes must
        // have at least as many entries; the stored code must not be null.
        for (int i = 0, len = languageNames.length; i < len; i++) {
            String remoteCode = languageCodes[i];
            if (code.equals(remoteCode)) {
                selectedIndex = i;
                break;
            }
        }
        adapter = new LanguageAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // With no match, the list scrolls to the first row.
        listView.setSelection(selectedIndex < 0 ? 0 : selectedIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        this.selectedIndex = position;
        // The list stays disabled until the screen closes or a non-OK result re-enables it, which
        // blocks a second tap while a switch is pending.
        listView.setEnabled(false);
        // For example, code "de" gives "de.zip" and <appDir>/res/de.zip, the path
        // LanguagePkgUpgradeActivity downloads to.
        String zipName = languageCodes[selectedIndex] + ".zip";
        File res = new File(Logger.getAppDir(), "res");
        final String filePath = res.getAbsolutePath() + "/" + zipName;
        final File f = new File(filePath);
        boolean parsed = AppEnvironment.getInstance()
                .isBuiltInLanguage(languageCodes[selectedIndex]);
        // Built-in languages skip the file check; any other language needs its zip on disk first.
        if (!parsed) {
            if (!f.exists()) {
                Intent intent = new Intent(
                        LanguageSettingActivity.this,
                        LanguagePkgUpgradeActivity.class);
                intent.putExtra("zipName", zipName);
                intent.putExtra("title",
                        getLocalizedString("language_pkg_not_exist_tips"));
                // No autoDown extra is passed, so the upgrade dialog opens at its prompt.
                startActivityForResult(intent, REQUEST_LANGUAGE_PKG);
                overridePendingTransition(0, 0);
            } else {
                switchLanguage(languageCodes[selectedIndex]);
            }
        } else {
            switchLanguage(languageCodes[selectedIndex]);
        }
        // Redraws the rows so that the new selectedIndex shows.
        adapter.notifyDataSetChanged();
    }

    private void switchLanguage(String code) {
        // If loading fails, the user is sent back to the download dialog with a parse-failed title
        // instead of the not-exist tip.
        boolean success = languageManager.loadLanguage(code);
        if (success) {
            AppState appState = AppState.getInstance();
            appState.setLanguageCode(code);
            appState.setFollowSystemLanguage(false);
            MessageCenter messageCenter = MessageCenter.getInstance();
            messageCenter.post(MessageCenter.LANGUAGE_CHANGED,
                    "change_language_code", code);
            MainNotificationManager.getInstance(this).refresh(true);
            // goBack runs onBackPressed, which sets RESULT_OK and finishes.
            goBack();
        } else {
            String zipName = code + ".zip";
            Intent intent = new Intent(
                    LanguageSettingActivity.this,
                    LanguagePkgUpgradeActivity.class);
            intent.putExtra("zipName", zipName);
            intent.putExtra("title",
                    getLocalizedString("lan_pkg_parse_failed"));
            startActivityForResult(intent, REQUEST_LANGUAGE_PKG);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is returned whether or not the language changed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key is consumed and sent through the same path as onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppState appState = AppState.getInstance();
        if (requestCode == REQUEST_LANGUAGE_PKG
                && resultCode == RESULT_OK) {
            // When the chosen code is the one marked for upgrade, the upgrade flag is cleared
            // before switching.
            String currentLanguageCode = appState.getUpgradeLanguageCode();
            if (languageCodes[selectedIndex].equals(currentLanguageCode)) {
                appState.setLanguageUpgradeNeeded(false);
            }
            switchLanguage(languageCodes[selectedIndex]);
        } else {
            // On cancel or failure, the list is re-enabled and selectedIndex is reset to the
            // stored language, so the tapped row no longer shows as chosen.
            listView.setEnabled(true);
            String code = appState.getLanguageCode();
            for (int i = 0, len = languageNames.length; i < len; i++) {
                String remoteCode = languageCodes[i];
                if (code.equals(remoteCode)) {
                    selectedIndex = i;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
