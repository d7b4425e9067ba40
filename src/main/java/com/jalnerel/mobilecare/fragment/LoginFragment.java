package com.jalnerel.mobilecare.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.jalnerel.mobilecare.activity.SignInActivity;

/**
 * The sign-in page of LoginActivity (its page when no "account_type" is given). This version
 * signs in on activity/SignInActivity, so the page hands over to it and closes its host.
 */
public class LoginFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(getActivity(), SignInActivity.class));
        getActivity().finish();
    }
}
