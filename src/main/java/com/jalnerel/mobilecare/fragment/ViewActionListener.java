package com.jalnerel.mobilecare.fragment;

import android.view.View;

/**
 * The screen that hosts a fragment: the fragment hands it the action of a tapped view, under the
 * fragment's action key, with the value the action is about (or null).
 */
public interface ViewActionListener {
    void onViewAction(View v, String key, Object value);
}
