package com.jalnerel.mobilecare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;

/**
 * Payment protection is off: says so, and its button hands ACTION to the screen.
 */
public class ProtectionOffFragment extends BaseFragment {

    public static final String ACTION = "payment_protection_off";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_protection_state, container, false);
        ((TextView) view.findViewById(R.id.state_text)).setText(getTextRes());
        ((Button) setOnClickListener(view, R.id.state_button)).setText(R.string.turn_on);
        return view;
    }

    protected int getTextRes() {
        return R.string.payment_guard_off_tips;
    }

    @Override
    protected void viewOnClick(View v) {
        ((ViewActionListener) getActivity()).onViewAction(v, ACTION, null);
    }
}
