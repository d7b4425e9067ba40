/*
 * Fragment that builds one of five premium promotion screens, chosen by an integer mode that is
 * set through setMode before the view is created. onCreateView reads the mode once and inflates
 * either the comparison layout or the icon layout. It then fills each label with a string looked
 * up by key through getLocalizedString from BaseFragment. The mode is kept only in a field, so it
 * is not carried in arguments or saved state between instances.
 */
package com.jalnerel.mobilecare.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.framework.ui.BaseFragment;

public class PremiumImageTextFragment extends BaseFragment {

    /**
     * Selects the screen and defaults to 0, the multiple-device icon page, when setMode is never
     * called. Values 0 to 4 have content; any other value inflates the icon layout and leaves its
     * views as the layout defines them.
     */
    private int mode;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        // Mode 4 shows the free/pro comparison table; other modes show an icon with a title and description.
        if (mode == 4) {
            // attachToRoot is false because the fragment framework adds the returned view to
            // container itself; container is passed only so the root gets the right layout
            // parameters.
            root = inflater.inflate(R.layout.purchase_compare_layout, container, false);

            // Every id below must exist in purchase_compare_layout, otherwise findViewById returns
            // null and the matching setText call throws.
            TextView tvFeature = root.findViewById(R.id.tv_feature);
            TextView tvFree = root.findViewById(R.id.tv_free);
            TextView tvPro = root.findViewById(R.id.tv_pro);
            TextView tvCleanDeepscan = root.findViewById(R.id.tv_clean_deep_scan);
            TextView tvPowerGameBooster = root.findViewById(R.id.tv_power_game_booster);
            TextView tvBatterySaver = root.findViewById(R.id.tv_battery_saver);
            TextView tvNotifyClean = root.findViewById(R.id.tv_notify_clean);
            TextView tvAntiVirus = root.findViewById(R.id.tv_anti_virus);
            TextView tvScheduleScan = root.findViewById(R.id.tv_schedule_scan);
            TextView tvPaymentSecurity = root.findViewById(R.id.tv_payment_security);
            TextView tvAntiPhishing = root.findViewById(R.id.tv_anti_phishing);
            TextView tvDatabaseUpdate = root.findViewById(R.id.tv_database_update);
            TextView tvRemoteWipe = root.findViewById(R.id.tv_remote_wipe);
            TextView tvMultiDeviceSupport = root.findViewById(R.id.tv_multi_device_support);
            TextView tvNoAd = root.findViewById(R.id.tv_no_ad);
            TextView tvSupport = root.findViewById(R.id.tv_support);

            // The three header cells are set first, then one label per feature row, in the same
            // order as the lookups above.
            tvFeature.setText(getLocalizedString("payment_buy_feature"));
            tvFree.setText(getLocalizedString("payment_buy_free"));
            tvPro.setText(getLocalizedString("payment_buy_pro"));
            tvCleanDeepscan.setText(getLocalizedString("payment_buy_clean_scan"));
            tvPowerGameBooster.setText(getLocalizedString("payment_buy_booster"));
            tvBatterySaver.setText(getLocalizedString("payment_buy_battery_saver"));
            tvNotifyClean.setText(getLocalizedString("payment_buy_notification_clean"));
            tvAntiVirus.setText(getLocalizedString("anti_virus"));
            tvScheduleScan.setText(getLocalizedString("payment_buy_schedule_scan"));
            tvPaymentSecurity.setText(getLocalizedString("payment_buy_payment_security"));
            tvAntiPhishing.setText(getLocalizedString("anti_phishing"));
            tvDatabaseUpdate.setText(getLocalizedString("antivirs_database_auto_updates_str"));
            tvRemoteWipe.setText(getLocalizedString("payment_buy_remote_wipe"));
            tvMultiDeviceSupport.setText(getLocalizedString("payment_buy_multi_device_support"));
            tvNoAd.setText(getLocalizedString("payment_buy_no_ad"));
            tvSupport.setText(getLocalizedString("payment_buy_support"));

        } else {
            // Modes 0 to 3 share this icon layout and differ only in the image and the two texts.
            root = inflater.inflate(R.layout.payment_premium_content_icon, container, false);
            ImageView ivImage = root.findViewById(R.id.imageview_icon);
            TextView tvText1 = root.findViewById(R.id.text_1);
            TextView tvText2 = root.findViewById(R.id.text_2);
            // There is no default branch, so mode 7, for example, matches no case and the layout
            // is returned unchanged.
            switch (mode) {
                case 0: {
                    ivImage.setImageResource(R.mipmap.loading3);
                    tvText1.setText(getLocalizedString("payment_multipe_device_title"));
                    tvText2.setText(getLocalizedString("payment_multipe_device_des"));
                    break;
                }
                case 1: {
                    ivImage.setImageResource(R.mipmap.antiphishing);
                    tvText1.setText(getLocalizedString("anti_phishing"));
                    tvText2.setText(getLocalizedString("payment_anti_phishing_des"));
                    break;
                }
                case 2: {
                    ivImage.setImageResource(R.mipmap.premium_paymentguard);
                    tvText1.setText(getLocalizedString("payment_guard"));
                    tvText2.setText(getLocalizedString("payment_payment_guard_des"));
                    break;
                }
                case 3: {
                    ivImage.setImageResource(R.mipmap.payment_scheduled_scan);
                    tvText1.setText(getLocalizedString("scheduled_scan"));
                    tvText2.setText(getLocalizedString("payment_scheduled_scan"));
                    break;
                }
            }
        }
        return root;
    }

    /**
     * Takes effect only if called before the view is created, since onCreateView reads the field
     * once; a later call changes what the next onCreateView builds, not a view already shown.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

}
