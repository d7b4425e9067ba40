/*
 * Inflates a guide page, stretches it to fill its parent, and starts two entrance animations once
 * the first layout pass has run, so the views are measured before they animate.
 */
package com.jalnerel.mobilecare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.jalnerel.mobilecare.R;

public class Guid2Fragment extends BaseFragment {

	private View view2;
	private View view1;
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.guid2_layout, null);
		view1 = contentView.findViewById(R.id.layout_top);
		view2 = contentView.findViewById(R.id.guid1_text1);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(params);
		
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first because global layout fires on every layout
				// pass; this keeps the animations to a single start.
				contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				startAnimation();
			}
		});
		
		return contentView;
	}

	private void startAnimation() {
		Animation an1 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_in);
		// Both durations are forced to one second, overriding whatever the animation resources
		// specify.
		an1.setDuration(1000);

		Animation an2 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_left_in);
		an2.setDuration(1000);

		view1.startAnimation(an1);
		view2.startAnimation(an2);
	}
}
