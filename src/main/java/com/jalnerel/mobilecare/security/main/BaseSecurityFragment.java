/*
 * Base fragment for the security screens. Between onCreate and onDestroy it listens for the
 * account-type-change broadcast. Each broadcast it receives leads to one of two empty subclass
 * hooks: onAccountTypeChanged, given the current pro flag, or handleIntent. It also gives default
 * answers for page switching (allowed) and key events (not consumed). Its helpers remove this
 * fragment from its manager, or swap a child fragment into a container and record a back-stack
 * entry.
 */
package com.jalnerel.mobilecare.security.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.jalnerel.mobilecare.customview.FreeRockViewPager;
import com.jalnerel.mobilecare.framework.ui.BaseFragment;
import com.jalnerel.mobilecare.helper.AccountTypeHelper;

public class BaseSecurityFragment extends BaseFragment
    implements FreeRockViewPager.PageGuard {
    /**
     * Set in onCreate, so it is null before that callback has run.
     */
    protected FragmentActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver's lifetime matches the
        // fragment's create-to-destroy span.
        registerBroadcast("com.jalnerel.mobilecare.event.account_type_change");
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        unregisterBroadcast("com.jalnerel.mobilecare.event.account_type_change");
        super.onDestroy();
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        if ("com.jalnerel.mobilecare.event.account_type_change".equals(intent.getAction())) {
            // The new account state is read from AccountTypeHelper, not from the intent's extras.
            onAccountTypeChanged(AccountTypeHelper.getInstance().isPro());
        } else {
            // Any other action delivered by the base class goes to the subclass hook.
            handleIntent(intent);
        }
    }

    @Override
    public boolean canSwitchPage(int newPage) {
        // The view pager may always leave this page unless a subclass overrides the check.
        return true;
    }

    /**
     * Returning false tells the caller the key was not consumed here.
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    protected void handleIntent(Intent intent) {

    }

    protected void onAccountTypeChanged(boolean isPremium) {
    }

    public void hideFragment() {
        // A hidden or otherwise unavailable fragment is left in place. commitAllowingStateLoss
        // lets the removal go through even after the activity has saved its state.
        if (!isUnavailable()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(this);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected boolean isUnavailable() {
        // Hidden fragments count as unavailable, which also makes hideFragment do nothing for
        // them.
        return super.isUnavailable() || isHidden();
    }

    protected boolean removeFragment(final BaseSecurityFragment fragment) {
        // Null or already-removing fragments return false, so the same removal is not queued
        // twice.
        if (fragment != null && !fragment.isRemoving()) {
            fragment.hideFragment();
            return true;
        }
        return false;
    }

    protected void replaceFragment(int containerId, BaseSecurityFragment fragment) {
        // Passing zero for both animation resources means no custom transition.
        replaceFragmentWithAnimation(containerId, fragment, 0, 0);
    }

    protected void replaceFragmentWithAnimation(int containerId, BaseSecurityFragment fragment,
            int enter, int exit) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(enter, exit);
        ft.replace(containerId, fragment);
        // The back-stack entry lets Back restore the child that was in the container before.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }
}
