/*
 * Builds one page of the premium feature pager from a page index that must be set before the view
 * is created. Index 4 inflates the free-versus-pro comparison table and fills every label with a
 * localized string. Indexes 0 to 3 share one layout with an image, a title and a description, and
 * a switch picks all three. The index is held only in a plain field, so a fragment whose index was
 * never set shows page 0.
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

public class PaymentFeatureFragment extends BaseFragment {

    /**
     * Holds the page number: 0 to 3 are single-feature pages and 4 is the comparison table. Any
     * other value inflates the single-feature layout but sets nothing on it, so the layout's own
     * defaults show.
     */
    private int pageIndex;

    /**
     * Chooses one of two layouts by pageIndex and fills it. The false attachToRoot argument is
     * needed because the fragment framework adds the returned view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        if (pageIndex == 4) {
            // Free vs. pro feature comparison table
            view = inflater.inflate(R.layout.B4, container,
                    false);
            // Each lookup assumes layout B4 has this id; a missing view would come back null and
            // its setText call below would throw.
            TextView featureText = view.findViewById(R.id.kn);
            TextView featureFreeText = view.findViewById(R.id.mn);
            TextView featureProText = view.findViewById(R.id.Hn);
            TextView featureScanText = view.findViewById(R.id.cn);
            TextView featureBoosterText = view.findViewById(R.id.Dn);
            TextView featureBatteryText = view.findViewById(R.id.Wm);
            TextView featureNotificationText = view.findViewById(R.id.xn);
            TextView featureAntivirusText = view.findViewById(R.id.Vm);
            TextView featureScheduleScanText = view.findViewById(R.id.Qn);
            TextView featurePaySecurityText = view.findViewById(R.id.Cn);
            TextView featureAntiPhiText = view.findViewById(R.id.Um);
            TextView featureDatabaseUpdateText = view.findViewById(R.id.fn);
            TextView featureRemoteWipeText = view.findViewById(R.id.Ln);
            TextView featureMulti = view.findViewById(R.id.sn);
            TextView featureNoAdText = view.findViewById(R.id.vn);
            TextView featureSupportText = view.findViewById(R.id.Un);

            // Every label gets a fixed key; some keys are shared with other pages, for example
            // "anti_phishing" is also the title of page 1.
            featureText.setText(getLocalizedString("payment_buy_feature"));
            featureFreeText.setText(getLocalizedString("payment_buy_free"));
            featureProText.setText(getLocalizedString("payment_buy_pro"));
            featureScanText.setText(getLocalizedString("payment_buy_clean_scan"));
            featureBoosterText.setText(getLocalizedString("payment_buy_booster"));
            featureBatteryText.setText(getLocalizedString("payment_buy_battery_saver"));
            featureNotificationText.setText(getLocalizedString("payment_buy_notification_clean"));
            featureAntivirusText.setText(getLocalizedString("anti_virus"));
            featureScheduleScanText.setText(getLocalizedString("payment_buy_schedule_scan"));
            featurePaySecurityText.setText(getLocalizedString("payment_buy_payment_security"));
            featureAntiPhiText.setText(getLocalizedString("anti_phishing"));
            featureDatabaseUpdateText.setText(getLocalizedString("antivirs_database_auto_updates_str"));
            featureRemoteWipeText.setText(getLocalizedString("payment_buy_remote_wipe"));
            featureMulti.setText(getLocalizedString("payment_buy_multi_device_support"));
            featureNoAdText.setText(getLocalizedString("payment_buy_no_ad"));
            featureSupportText.setText(getLocalizedString("payment_buy_support"));
        } else {
            // Pages 0 to 3 reuse this layout and differ only in the image and two texts set in the
            // switch.
            view = inflater.inflate(R.layout.D3, container,
                    false);
            ImageView image = view.findViewById(R.id.Pa);
            TextView title = view.findViewById(R.id.Vk);
            TextView des = view.findViewById(R.id.Wk);
            // Maps the index to the content, for example pageIndex 2 sets image A5, the
            // "payment_guard" title and the "payment_payment_guard_des" description.
            switch (pageIndex) {
                case 0:
                    image.setImageResource(R.mipmap.q4);
                    title.setText(getLocalizedString("payment_multipe_device_title"));
                    des.setText(getLocalizedString("payment_multipe_device_des"));
                    break;
                case 1:
                    image.setImageResource(R.mipmap.v);
                    title.setText(getLocalizedString("anti_phishing"));
                    des.setText(getLocalizedString("payment_anti_phishing_des"));
                    break;
                case 2:
                    image.setImageResource(R.mipmap.A5);
                    title.setText(getLocalizedString("payment_guard"));
                    des.setText(getLocalizedString("payment_payment_guard_des"));
                    break;
                case 3:
                    image.setImageResource(R.mipmap.W4);
                    title.setText(getLocalizedString("scheduled_scan"));
                    des.setText(getLocalizedString("payment_scheduled_scan"));
                    break;
                default:
                    break;
            }
        }
        return view;
    }

    /**
     * Has to run before onCreateView; PaymentPremiumActivity calls it right after constructing
     * each page, with values 0 through 4.
     */
    public void setPageIndex(int index) {
        pageIndex = index;
    }
}
