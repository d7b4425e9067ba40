/*
 * Switches the app to the device's system language when the button is tapped. The code taken from
 * LanguageManager is saved in LanguageSettings. A change event goes out on the event bus only when
 * that language's zip is ready.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.storage.LanguageSettings;
import com.jalnerel.mobilecare.util.LanguageManager;

class LanguageChangeListener implements ButtonCallback {
    final MainActivity activity;

    LanguageChangeListener(MainActivity activity) {
        super();
        this.activity = activity;
        return;
    }

    @Override
    public void onButtonClick(Button button) {
        LanguageManager languageManager = LanguageManager.getInstance();
        String languageCode = languageManager.getSystemResourceDir();
        LanguageSettings settings = LanguageSettings.getInstance();
        settings.setLanguage(languageCode);
        // When the zip is not ready, the code is still saved but no change event is sent.
        if (LanguageManager.isLanguageZipReady(languageCode)) {
            EventBus eventBus = EventBus.getInstance();
            eventBus.sendActionWithStringExtra(EventBus.languageChangeAction, "change_language_code", languageManager.getSystemResourceDir());
        }
        return;
    }
}
