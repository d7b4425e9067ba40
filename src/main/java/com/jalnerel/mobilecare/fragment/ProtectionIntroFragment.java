package com.jalnerel.mobilecare.fragment;

import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.PaymentGuardSettings;
import com.jalnerel.mobilecare.helper.AccountChecker2;
import com.jalnerel.mobilecare.helper.AccountTypeHelper;

/**
 * What payment protection does, with the off state's button. That button turns the protection on
 * and hands ACTION to the screen; as on PaymentGuardActivity, only a pro account can turn it on,
 * others get the upgrade prompt.
 */
public class ProtectionIntroFragment extends ProtectionOffFragment {

    public static final String ACTION = "payment_protection_intro";

    @Override
    protected int getTextRes() {
        return R.string.payment_protect_intro;
    }

    @Override
    protected void viewOnClick(View v) {
        if (AccountTypeHelper.getInstance().isPro()) {
            PaymentGuardSettings.getInstance().setEnabled(true);
            ((ViewActionListener) getActivity()).onViewAction(v, ACTION, null);
        } else {
            AccountChecker2.getInstance().showProPrompt();
        }
    }
}
