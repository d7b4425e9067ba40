package com.jalnerel.mobilecare.fragment;

import android.os.Bundle;

import com.jalnerel.mobilecare.util.IntentUtils;

/**
 * The "findpwd" page of LoginActivity. This version resets a forgotten account password on the
 * web page the sign-in screen's "forgot" link opens, so the page opens it and closes its host.
 */
public class FindPasswordFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentUtils.gotoForgotPasswordWeb();
        getActivity().finish();
    }
}
