/*
 * Builds the last guide page: a tip with a cyan highlighted word, several views that animate in
 * once the first layout pass completes, and a start button. Pressing start records that the
 * welcome flow should not be shown again and asks the host WelcomeActivity to open the main
 * screen.
 */
package com.jalnerel.mobilecare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.WelcomeActivity;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.util.StrUtil;

public class Guid4Fragment extends BaseFragment {

	private View view3;
	private View view2;
	private View view1;
	private View btn;
	private TextView textView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.guid4_layout, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);

		btn = setOnClickListener(view, R.id.btn_start);
		textView = view.findViewById(R.id.textview_guid4_tip);
		// The web label is coloured first and then inserted into guid4_text2, and the result is
		// parsed as HTML so the colour markup renders.
		String str = StrUtil
				.formatStrColor(getString(R.string.web), R.color.cyan);

		str = StrUtil.formatStr(R.string.guid4_text2, str);
		textView.setText(Html.fromHtml(str));

		view1 = view.findViewById(R.id.frame1);
		view2 = view.findViewById(R.id.frame2);
		view3 = view.findViewById(R.id.gudid4_textview1);
		
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Removed on the first call so the five animations start once, after the views
				// have their sizes.
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				startAnimation();
			}
		});
		return view;
	}

	private void startAnimation() {
		Animation an1 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fade_in);
		an1.setDuration(1000);

		Animation an2 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.zoom_in);
		an2.setDuration(1000);

		Animation an3 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_bottom);
		an3.setDuration(1000);

		Animation an4 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_from_top);
		an4.setDuration(1000);

		Animation an5 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_left_in);
		an5.setDuration(1000);

		// All five animations last one second and start together, each view with its own effect.
		view2.startAnimation(an4);
		view1.startAnimation(an3);
		textView.startAnimation(an2);
		btn.startAnimation(an1);
		view3.startAnimation(an5);
	}

	@Override
	protected void viewOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			// The flag is saved before navigating; the cast requires this fragment to be hosted by
			// WelcomeActivity, and any other host throws ClassCastException.
			MobileCareConfig.getInstance().setIsShowWelcomeActivity(false);
			WelcomeActivity wa = (WelcomeActivity) getActivity();
			wa.gotoMainActivity();
			break;
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every activity started from this fragment uses no_move_animation for both the enter and
		// exit transitions.
		getActivity().overridePendingTransition(R.anim.no_move_animation,
				R.anim.no_move_animation);
	}
}
