package com.jalnerel.mobilecare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;

/**
 * One page of the premium screen: the premium feature its index names.
 */
public class PremiumPageFragment extends BaseFragment {
    private int pageIndex;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.premium_page, container, false);
        String[] features = getResources().getStringArray(R.array.premium_features);
        ((TextView) view.findViewById(R.id.premium_feature_text)).setText(features[pageIndex % features.length]);
        return view;
    }
}
