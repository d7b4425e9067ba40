/*
 * Shows one pro feature page, chosen by an integer type set through setType before the view is
 * created. Type 4 inflates a pro summary page that lists all features through FeatureAdapter, and
 * types 0 to 3 inflate a single-feature page with its own icon, title and description. The type is
 * saved in the instance state and read back on recreation, so the same page is rebuilt.
 */
package com.jalnerel.mobilecare.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;

public class ProIntroFragment extends BaseFragment {


    /**
     * Page selector: 4 means the feature list and 0 to 3 a single feature; any other value leaves
     * the single-feature page with its layout defaults.
     */
    private int type;

    private ListView featureList;
    private FeatureAdapter featureAdapter;

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        if (savedInstanceState != null) {
            // Falls back to the current field when the saved bundle has no type entry.
            type = savedInstanceState.getInt("type", type);
        }
        if (type == 4) {
            view = inflater.inflate(R.layout.item_payment_pro, container, false);
            featureList = view.findViewById(R.id.list_view);
            TextView proTitle = view.findViewById(R.id.pro_title);
            TextView proStatus = view.findViewById(R.id.pro_statu);
            proTitle.setText(getLocalString("payment_pro_title"));
            proStatus.setText("Pro");
            // The adapter survives view recreation, so its localized items are built only once per
            // fragment instance.
            if(featureAdapter == null){
                featureAdapter = new FeatureAdapter(this);
            }
            featureList.setAdapter(featureAdapter);
            featureList.setClickable(false);

        } else {
            view = inflater.inflate(R.layout.frag_pro_intro, container, false);
            iconView = view.findViewById(R.id.image_payment_feature);
            titleView = view.findViewById(R.id.title_payment_feature);
            descView = view.findViewById(R.id.desc_payment_feature);
            switch (type){
                case 0:
                    iconView.setImageResource(R.drawable.icon_group);
                    titleView.setText(getLocalString("payment_multipe_device_title"));
                    descView.setText(getLocalString("payment_multipe_device_des"));
                    break;
                case 1:
                    iconView.setImageResource(R.drawable.icon_shield);
                    titleView.setText(getLocalString("anti_phishing"));
                    descView.setText(getLocalString("payment_anti_phishing_des"));
                    break;
                case 2:
                    iconView.setImageResource(R.drawable.icon_p_guard);
                    titleView.setText(getLocalString("payment_guard"));
                    descView.setText(getLocalString("payment_payment_guard_des"));
                    break;
                case 3:
                    iconView.setImageResource(R.drawable.icon_f_device);
                    titleView.setText(getLocalString("phone_protect"));
                    descView.setText(getLocalString("payment_anti_theft"));
                    break;
            }
        }



        return view;
    }



    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Override
    public void onDestroy() {
        if(featureAdapter != null){
            // Empties the adapter's item list, so its count drops to zero.
            featureAdapter.getItems().clear();
        }
        super.onDestroy();
    }
}
