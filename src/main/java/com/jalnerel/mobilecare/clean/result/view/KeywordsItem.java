package com.jalnerel.mobilecare.clean.result.view;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * The trending keywords card of the clean result list. Its keywords come from the search kit's
 * trending service (com.cmcm.android.csk's SearchKitSdk and SearchBuzzView, an SDK that stays out:
 * it can't be had), so there are none here and the card adds nothing to the list.
 */
public class KeywordsItem {

    public static void attach(Activity activity, LinearLayout container) {
    }
}
