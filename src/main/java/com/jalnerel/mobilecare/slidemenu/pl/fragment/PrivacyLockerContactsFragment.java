/*
 * Manages the private-contacts tab of the privacy locker. onCreateView inflates the layout and
 * sets a localized tip. onViewCreated stores the root view and the activity-level mask and
 * complete icons that later steps use. The PrivacyAddressBookHelper is created only in
 * setupContactsManager, or in handlePermissionResult when every requested permission was granted.
 * Until then it is null, and most callbacks check for that before using it. Password results,
 * activity results, clicks and reset are then forwarded to the helper, and onDestroy unregisters
 * its listeners.
 */
package com.jalnerel.mobilecare.slidemenu.pl.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.activity.PrivacyLockerActivity;
import com.jalnerel.mobilecare.helper.PrivacyAddressBookHelper;
import com.jalnerel.mobilecare.model.PasswordInfo;

public class PrivacyLockerContactsFragment extends BasePrivacyLockerFragment {
    /**
     * Null until setupContactsManager or a fully granted permission result creates it. Each
     * creation replaces the previous instance.
     */
    private PrivacyAddressBookHelper contactsManager;
    private ImageView maskIcon, completeIcon;
    private View rootView;

    /**
     * Starts true, and only the denial path in handlePermissionResult sets it to false. Nothing in
     * this class sets it back to true.
     */
    private boolean permissionGranted = true;


    public static PrivacyLockerContactsFragment newInstance(PasswordInfo passwordInfo) {
        PrivacyLockerContactsFragment fragment = new PrivacyLockerContactsFragment();
        Bundle args = buildArguments(passwordInfo, 4);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.privacy_locker_contacts_layout, container, false);
        TextView tipsTextView = view.findViewById(R.id.privacy_locker_contacts_sms_tip_tv);
        tipsTextView.setText(getLocalizedString("privacy_locker_contacts_sms_tip"));
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        maskIcon = getActivity().findViewById(R.id.iv_mask);
        completeIcon = (ImageView) getActivity().findViewById(R.id.complete_icon);
        completeIcon.setVisibility(View.GONE);
        // The helper is built from this saved view, so setupContactsManager must run after
        // onViewCreated; otherwise it receives null.
        rootView = view;
    }

    @Override
    public void onDestroy() {
        // The helper may never have been created if permission was denied or setup was never
        // called, hence the null check.
        if (contactsManager != null) {
            contactsManager.unregisterListeners();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("privacy calllog   onResume");
        // selectedTab is a static field on the activity, so the mask image switches to the
        // add-contacts artwork only while the contacts tab is the one selected.
        if (PrivacyLockerActivity.selectedTab == PrivacyLockerActivity.TAB_CONTACT) {
            maskIcon.setImageResource(R.mipmap.add_private_contacts);
        }

        completeIcon.setImageResource(R.mipmap.add_contacts);
        completeIcon.setOnClickListener(clickListener);
        // The complete icon is hidden again on every resume, even after its image and click
        // listener are set.
        completeIcon.setVisibility(View.GONE);
    }

    public void setupContactsManager() {
        // The helper receives the current passwordInfo, so a value stored earlier by
        // onPasswordResult is carried into the new helper.
        contactsManager = new PrivacyAddressBookHelper((BaseActivity) getActivity(),
                rootView, passwordInfo, 0);
        contactsManager.reload();
    }

    public void onLockerPause() {

    }

    @Override
    protected void onViewClick(View clickedView) {
        int id = clickedView.getId();
        if (id == R.id.iv_mask) {
            // A tap on the mask runs reset, which dismisses any open action panel and opens the
            // privacy number screen.
            reset();

        } else if (id == R.id.complete_icon) {
            // Any open action panel is dismissed before the add-contact flow starts.
            contactsManager.dismissActionPanelIfShown();
            contactsManager.openAddContact();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (contactsManager != null) {
            contactsManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean isVerified() {
        // This returns true only when a helper exists and dismissActionPanelIfShown reports true.
        // The check itself dismisses the panel as a side effect.
        if (contactsManager != null && contactsManager.dismissActionPanelIfShown()) {
            return true;
        }
        return false;
    }

    @Override
    public void onPasswordResult(PasswordInfo passwordInfo) {
        // The new value is stored before the null check, so a helper created later still starts
        // with the latest password info.
        this.passwordInfo = passwordInfo;
        if (contactsManager != null) {
            contactsManager.setPasswordInfo(passwordInfo);
            contactsManager.loadContacts(0);
        }
    }

    @Override
    public void reset() {
        if (contactsManager != null) {
            contactsManager.dismissActionPanelIfShown();
            contactsManager.openPrivacyNumberActivity();
        }
    }

    @Override
    public boolean handleKey(int keyCode, KeyEvent event) {
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean handlePermissionResult(int requestCode, String[] permissions, int requestType, boolean[] grantResults) {
        // A null or empty result array skips setup entirely and goes straight to the super call.
        if (grantResults != null && grantResults.length > 0) {
            switch (requestType) {
                case 4:
                    // Only set up the contacts list when every requested permission was granted
                    boolean isGranted = true;
                    // Any single false fails the whole request. For example, {true, false} leaves
                    // isGranted false, so no helper is created and permissionGranted becomes
                    // false.
                    for (boolean granted : grantResults) {
                        if (!granted) {
                            isGranted = false;
                            break;
                        }
                    }

                    if (isGranted) {
                        contactsManager = new PrivacyAddressBookHelper((BaseActivity) getActivity(),
                                rootView, passwordInfo, 0);
                        contactsManager.reload();

                    } else {
                        permissionGranted = false;
                    }
                    break;
                default:
                    break;
            }
        }
        // Every path, handled or not, ends by returning the base class's result.
        return super.handlePermissionResult(requestCode, permissions, requestType, grantResults);
    }
}
