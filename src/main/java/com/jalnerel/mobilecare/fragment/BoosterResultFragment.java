package com.jalnerel.mobilecare.fragment;

import android.support.v4.app.Fragment;

/**
 * The lower part of the boost result screen (BoosterResultActivity). The screen hands it nothing
 * and calls nothing on it; the result itself is the screen's title.
 */
public class BoosterResultFragment extends Fragment {
}
