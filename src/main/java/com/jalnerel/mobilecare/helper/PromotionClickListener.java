/*
 * Click handler for the ad icon. It records action 46, then opens the URL of the first type-0
 * promotion with a "lan" query parameter taken from the app language. A null or empty list does
 * nothing beyond the recording.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;

import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.storage.LanguageSettings;
import com.jalnerel.mobilecare.storage.PromotionItem2;
import com.jalnerel.mobilecare.storage.PromotionPrefs;
import com.jalnerel.mobilecare.util.AppDetailsIntents;

import java.util.ArrayList;

class PromotionClickListener implements View.OnClickListener {
    final ProductPromotionHelper owner;

    PromotionClickListener(ProductPromotionHelper productPromotionHelper) {
        super();
        this.owner = productPromotionHelper;
    }



    @Override
    public void onClick(View v) {
        InstallTracker.recordAction(46);
        ArrayList<PromotionItem2> list = PromotionPrefs.getInstance().getPromotions();
        if (null == list || list.isEmpty()) {
            return;
        }
        for (PromotionItem2 item : list) {
            if (item.getType() == 0) {
                LanguageSettings languageSettings = LanguageSettings.getInstance();
                String language = languageSettings.getLanguage();
                // The language must contain a hyphen. "en-US" gives "US", while a language with no
                // hyphen makes languageParts[1] throw ArrayIndexOutOfBoundsException.
                String[] languageParts = language.split("-", 2);
                language = languageParts[1];
                String url = item.getUrl();
                // The separator depends on an existing query. A URL already holding "?" gets
                // "&lan=US", and one without it gets "?lan=US".
                if (url.contains("?")) {
                    url = url + "&lan=" + language;
                } else {
                    url = url + "?lan=" + language;
                }

                AppDetailsIntents.openUrl(url);
                // Only the first type-0 item is opened; later ones are ignored.
                break;

            }
        }
    }
}
