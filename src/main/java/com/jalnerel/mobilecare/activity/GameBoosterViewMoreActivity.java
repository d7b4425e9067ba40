/*
 * A page that loads an app wall into a card and reports offer clicks to AppwallClickHelper with
 * the offer's packages. Load, failure and close events do nothing here, so the page remains until
 * the user leaves it. The title is the localized "game_booster_view_more_title".
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.offerwall.AppwallData;
import com.jalnerel.mobilecare.customview.offerwall.AppwallView;
import com.jalnerel.mobilecare.helper.AppwallClickHelper;

public class GameBoosterViewMoreActivity extends BaseActivity {
    private AppwallView appwallView;

    AppwallClickHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_game_booster_view_more_layout);

        appwallView = findViewById(R.id.view_more_card);
        helper = new AppwallClickHelper(this);
        // Only the click callback does any work; the other three are left empty on purpose by this
        // page.
        appwallView.setLoader(new AppwallView.AppwallLoader() {
            @Override
            public void onLoadOfferwall() {

            }

            @Override
            public void onFailToLoadOfferwall() {

            }

            @Override
            public void onOfferwalClose() {

            }

            @Override
            public void onOfferClickTracking(AppwallData data) {
                // The click is passed on, and the page stays open so the user can pick another
                // offer.
                helper.onOfferClicked(data.getPackages());
            }
        });
        // Loading starts right after the loader is attached, under the placement ID given as it
        // stands.
        appwallView.loadOfferwall("APPWALL_PLACEMENT_ID");

    }

    @Override
    protected Object getTitleText() {
        return getLocalizedString("game_booster_view_more_title");
    }

}
