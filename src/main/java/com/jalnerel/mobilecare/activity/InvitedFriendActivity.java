/*
 * Runs the friend-invite screen. The email and SMS routes open InvitedFriendByContactActivity with
 * a type extra. The Facebook route first checks the network. It then either authorizes with
 * publish_stream or, if a valid session already exists, goes straight to an apprequests dialog. A
 * successful authorization reaches requestAppInvite through FbAPIsAuthListener. A completed
 * request posts to the uiUpdate handler, which adds to the invited-friend count kept in
 * MobileCareConfig and shows that count in the label.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockToast;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetUtils;

import facebook.sdk.BaseDialogListener;
import facebook.sdk.SessionEvents;
import facebook.sdk.SessionEvents.AuthListener;
import facebook.sdk.SessionStore;
import facebook.sdk.Utility;

public class InvitedFriendActivity  extends BaseActivity {
	static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;
	private final String[] PERMS = new String[] {  "publish_stream"   ,};
	private FbAPIsAuthListener mFbAPIsAuthListener;
	private MobileCareConfig config;
	private FreeRockToast mFreeRockToast;
	private TextView mInvitedFriendsSizeTextView;

	/**
	 * msg.what carries the number of friends to add to the stored count, so a message with what 0
	 * only redraws the label from MobileCareConfig.
	 */
	private Handler uiUpdate = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			synchronized (InvitedFriendActivity.this) {
				config.setInvitedFriendSize(config.getInvitedFriendSize() + msg.what);
				mInvitedFriendsSizeTextView.setText(""+config.getInvitedFriendSize());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBarContentView(R.layout.invited_friend_layout);
		mInvitedFriendsSizeTextView = findViewById(R.id.invited_friends_size_view);
		config = MobileCareConfig.getInstance();
		// Utility holds the Facebook client and its async runner in static fields, so each
		// onCreate replaces both before the session is loaded into the new client.
		Utility.mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		Utility.mAsyncRunner = new AsyncFacebookRunner(Utility.mFacebook);		
		mFbAPIsAuthListener = new FbAPIsAuthListener();
		SessionStore.restore(Utility.mFacebook, this);
		SessionEvents.addAuthListener(mFbAPIsAuthListener);
		mFreeRockToast = new FreeRockToast(this);
	} 

	protected void onResume() {
		// Adding 0 leaves the count unchanged, so this only refreshes the label.
		// InvitedFriendByContactActivity raises the same stored count while this screen is hidden.
		uiUpdate.sendEmptyMessage(0);
		if (Utility.mFacebook != null && Utility.mFacebook.isSessionValid()) {
			Utility.mFacebook.extendAccessTokenIfNeeded(this, null);
		}
		super.onResume();
	} 

	public void myClickListener(View v){
		Intent intent = new Intent(this,InvitedFriendByContactActivity.class);
		switch (v.getId()) {
		case R.id.invited_by_email:
			intent.putExtra(InvitedFriendByContactActivity.INVITED_TYPE, InvitedFriendByContactActivity.INVITED_TYPE_EMAIL);
			startActivity(intent);
			break;
		case R.id.invited_by_contact:
			intent.putExtra(InvitedFriendByContactActivity.INVITED_TYPE, InvitedFriendByContactActivity.INVITED_TYPE_SMS);
			startActivity(intent);
			break;
		case R.id.invited_by_facebook:
			invitedFriendsByFacebook();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns early with a tip when there is no network. Without a valid session it starts
	 * authorization, whose result comes back through onActivityResult. Otherwise it opens the
	 * invite dialog at once.
	 */
	public void invitedFriendsByFacebook(){
		Logger.d("----invited facebook---");
		if(!NetUtils.isNetworkAvailable()){
			showTip(getString(R.string.network_unavailable_desc));
			return ;
		}
		synchronized (this) {
			if (!Utility.mFacebook.isSessionValid()) {
				Utility.mFacebook.authorize(this, PERMS, AUTHORIZE_ACTIVITY_RESULT_CODE, new LoginDialogListener());
			}else{
				requestAppInvite();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		SessionEvents.removeAuthListener(mFbAPIsAuthListener);
		super.onDestroy();
	}

	/**
	 * Registered with SessionEvents in onCreate and removed in onDestroy. A successful
	 * authorization opens the invite dialog, and a failure is ignored.
	 */
	public class FbAPIsAuthListener implements AuthListener {

		public void onAuthSucceed() {
			requestAppInvite();
		}
		public void onAuthFail(String error) {
		}
	}

	public void requestAppInvite(){
		try{
			Bundle parameters = new Bundle();
			String inviteUrl="http://invite.example/app";
			// The string resource receives the invite link through its format placeholder.
			String message = String.format(getString(R.string.invited_friends_text_str), inviteUrl);
			parameters.putString("message", message);
			// Skips the dialog if the activity is already finishing, since this call can also
			// arrive from an auth callback.
			if(!isFinishing()){
				Utility.mFacebook.dialog(this, "apprequests",parameters ,new AppRequestsListener());
			}
		}catch (Exception e) {
		}
	}

	/**
	 * Reports each outcome of the login dialog to SessionEvents. A cancel is reported as a login
	 * error with a fixed message.
	 */
	private final class LoginDialogListener implements DialogListener {
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
			Logger.d(error.getLocalizedMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
			showTip(getString(R.string.invited_failed_tip));
		}

		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
		}
	}

	public class AppRequestsListener extends BaseDialogListener {
		@Override
		public void onComplete(Bundle values) {
			// Adds one less than the number of entries in the result. For example, a bundle with 3
			// entries adds 2 to the count and shows the success tip. An empty bundle changes
			// nothing and shows no tip.
			int size = values.size();
			if(size>0){
				uiUpdate.sendEmptyMessage(size-1);
				showTip(getString(R.string.invited_success_tip));
			}
		}

		@Override
		public void onFacebookError(FacebookError e) { 
			showTip(getString(R.string.invited_failed_tip));
			Logger.d(e.getLocalizedMessage());
		}

		@Override
		public void onError(DialogError e) { 
			showTip(getString(R.string.invited_failed_tip));
		}

		@Override
		public void onCancel() { 

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		switch (requestCode) {
		case AUTHORIZE_ACTIVITY_RESULT_CODE: {
			// Passes the result back to the Facebook client so the pending authorize call can
			// finish and notify LoginDialogListener.
			Utility.mFacebook.authorizeCallback(requestCode, resultCode, data);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	protected Object getTopTitle() {
		return R.string.invite;
	}
	
	/**
	 * Does nothing until onCreate has created the toast.
	 */
	public void showTip(String text){
		if(mFreeRockToast!=null){
			mFreeRockToast.setMessage(text);
			mFreeRockToast.show();
		}
	}
}
