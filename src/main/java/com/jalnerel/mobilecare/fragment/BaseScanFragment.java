package com.jalnerel.mobilecare.fragment;

import com.jalnerel.mobilecare.privacy.BaseFragment;

/**
 * A page shown by a scan screen or a tabbed screen. The host hands its Back key and its action
 * button to the page it shows.
 */
public abstract class BaseScanFragment extends BaseFragment {

    /** Back was pressed on the host while this page shows. */
    public void onBack() {
    }

    /** The host's action button was pressed while this page shows. */
    public void onActionClick() {
    }
}
