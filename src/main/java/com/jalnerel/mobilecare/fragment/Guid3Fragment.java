/*
 * The last page of a guide: it shows a start button and two tappable link texts for the license
 * agreement and the privacy policy. Pressing start initializes the uninstall observer, stores that
 * the welcome screen should no longer show, and asks the hosting WelcomeActivity to open the main
 * screen. Every activity started from this fragment uses the no-move transition.
 */
package com.jalnerel.mobilecare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.WelcomeActivity;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.helper.UninstallObserverHelper;
import com.jalnerel.mobilecare.util.ViewUtils;

public class Guid3Fragment extends BaseFragment {
	private TextView textView1, textView2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guid3_layout, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		view.setLayoutParams(params);
		
		setOnClickListener(view, R.id.btn_start);
		textView1 = view.findViewById(R.id.view_textView2);
		textView2 = (TextView) view.findViewById(R.id.view_textView3);
		String license_url = getString(R.string.license_agreement_url);
		String policy_url = getString(R.string.privacy_policy_url);
		String text1 = getString(R.string.amc_license_agreement);
		String text2 = getString(R.string.privacy_policy);
		// LinkMovementMethod is what lets taps on the link spans set below be handled.
		textView1.setMovementMethod(LinkMovementMethod.getInstance());
		textView2.setMovementMethod(LinkMovementMethod.getInstance());
		textView1.setText(ViewUtils.getWebSpan2(text1, license_url,
				getResources().getColor(R.color.bright)));
		textView2.setText(ViewUtils.getWebSpan2(text2, policy_url,
				getResources().getColor(R.color.bright)));
		return view;
	}

	@Override
	protected void viewOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			UninstallObserverHelper.initialize(getActivity());
			// The flag is saved before the switch to the main screen.
			MobileCareConfig.getInstance().setIsShowWelcomeActivity(false);
			// This cast requires the host activity to be a WelcomeActivity.
			WelcomeActivity activity = (WelcomeActivity) getActivity();
			activity.gotoMainActivity();
			break;
		}
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Placed after super.startActivity so the transition applies to the activity just
		// launched.
		getActivity().overridePendingTransition(R.anim.no_move_animation, R.anim.no_move_animation);
	}	
}
