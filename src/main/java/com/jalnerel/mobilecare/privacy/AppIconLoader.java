/*
 * Downloads the promo product's icon via NewProductManager.loadIcon, run through TaskExecutor by
 * loadPromo, then hands back to the UI thread with runOnUiThread so ScanHomeFragment can rebind
 * through onResume.
 */
package com.jalnerel.mobilecare.privacy;

import android.support.v4.app.FragmentActivity;

import com.jalnerel.mobilecare.helper.NewProductManager;

class AppIconLoader implements Runnable {

    final ScanHomeFragment fragment;

    AppIconLoader(ScanHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(fragment.promoProduct != null) {
            fragment.promoProduct.mIcon = NewProductManager.loadIcon(fragment.promoProduct.mAppIconUrl);
        }
        FragmentActivity activity = fragment.getActivity();
        // Without an icon or an attached activity, promoProduct is cleared, so bindPromo keeps the
        // promo panel hidden on the next resume.
        if(fragment.promoProduct == null || fragment.promoProduct.mIcon == null || activity == null) {
            fragment.promoProduct = null;
            return;
        }

        activity.runOnUiThread(new ResumeOnUiRunnable(this));
    }
}
