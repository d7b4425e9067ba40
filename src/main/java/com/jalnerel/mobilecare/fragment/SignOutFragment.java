/*
 * Shows the signed-in account's email and offers three actions: sign out, change password and open
 * app recommendations. onCreateView inflates the layout and wires the clicks through initView.
 * viewOnClick, overridden from BaseFragment, dispatches taps by view id. Sign-out waits for
 * confirmation in a dialog, whose callback clears the account and closes the host activity.
 */
package com.jalnerel.mobilecare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.AppRecommendActivity;
import com.jalnerel.mobilecare.activity.ModifyPwdActivity;
import com.jalnerel.mobilecare.customview.SignedDialog;
import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.util.StrUtil;

public class SignOutFragment extends BaseFragment{
	private AccountManagerConfig mAccountManagerConfig = new AccountManagerConfig();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sign_out_layout, null);
		initView(view);
		return view;
	}

	private void initView(View view){
		setOnClickListener(view, R.id.layout_sign_out);
		setOnClickListener(view, R.id.layout_change_password);
		setOnClickListener(view, R.id.view_layout1);
		TextView accountTextView=view.findViewById(R.id.textview_account);
		String email=mAccountManagerConfig.getAccount(false).email;
		accountTextView.setVisibility(View.VISIBLE);
		// The email is substituted into the account string and parsed with Html.fromHtml, so any
		// color markup it carries is rendered rather than shown as text.
		email=StrUtil.formatStrColor(email, R.color.cyan);
		accountTextView.setText(Html.fromHtml(StrUtil.formatStr(R.string.account, new Object[]{email})));
	}


	private void onChangePassword(){
		startActivity(new Intent(getActivity(), ModifyPwdActivity.class));
	}

	private void onSignOut(){
		SignedDialog signedDialog = new SignedDialog(getActivity(), new SignedDialog.CallBack() {
			@Override
			public void loginOk() {
				// The tip is shown before signOut and finish, while the fragment still has its
				// activity.
				showTip(R.string.sign_out_tip);
				mAccountManagerConfig.signOut();
				getActivity().finish();
			}
		},R.string.sign_out_tip);
		// Labels are set after construction, so they replace whatever the dialog uses by default.
		signedDialog.getPositiveButton().setText(R.string.ok);
		signedDialog.getNegativeButton().setText(R.string.cancel);
		signedDialog.setTitle(R.string.sign_out);
		signedDialog.show();
	}

	private void gotoAppRecommend() {
		Intent viewPlayIntent = new Intent() ;
		viewPlayIntent.setClass(getActivity(), AppRecommendActivity.class) ;
		startActivity(viewPlayIntent) ;
	}

	@Override
	protected void viewOnClick(View v) {
		// Ids other than these three are ignored.
		int id= v.getId();
		if(id==R.id.layout_sign_out){
			onSignOut();
		}else if(id==R.id.layout_change_password){
			onChangePassword();
		}else if(id==R.id.view_layout1){
			gotoAppRecommend() ;
		}
	}
}
