/*
 * Forwards every click on views bound through findViewAndBindClick to the owning fragment's
 * onViewClicked.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;

class FragmentClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    FragmentClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onViewClicked(v);
    }
}
