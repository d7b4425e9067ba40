/*
 * Shows the decoded email bound to the anti-theft password record and, when the user confirms,
 * mails that record's random password to it through a POST request run in a BackgroundTask.
 * onCreate loads the crypto libraries, builds an AntiTheftManager and keeps its AntiTheftPass in
 * pass, which the background work later reads, so onCreate must run before sendPasswordEmail. The
 * task shows a loading dialog and returns null on success or an error message otherwise.
 * onPostExecute turns that result into a tip dialog that closes the screen only on success.
 */
package com.jalnerel.mobilecare.security.antitheft.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.framework.api.ApiParamsRequest;
import com.jalnerel.mobilecare.framework.api.BaseEntity;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.framework.util.EncodeUtil;
import com.jalnerel.mobilecare.util.NetworkUtil;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.security.antitheft.model.AntiTheftPass;
import com.jalnerel.mobilecare.security.antitheft.model.SendEmailParamEntity;
import com.jalnerel.mobilecare.slidemenu.pl.helper.EmailMaskUtil;

import antitheft.AntiTheftManager;

/**
 * 邮箱找回密码的邮件发送页面
 *
 */
public class AntiTheftGetPwdFromEmailActivity extends BaseActivity {
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP makes the launch reuse an instance already in the task, clearing the
	 * activities above it, instead of stacking a second copy.
	 */
	public static Intent createIntent(Context context){
		Intent intent = new Intent(context, AntiTheftGetPwdFromEmailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	
	private AntiTheftManager antiTheftManager;
	private AntiTheftPass pass;

	private TextView emailView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.m4);
		CryptoApi.loadLibraries();
		if (antiTheftManager == null) {
			antiTheftManager = new AntiTheftManager(this);
		}
		pass = antiTheftManager.getPass();
		((TextView)findViewById(R.id.Qp)).setText(getLocalString("privacy_pwd_email_getback_tip"));
		((TextView)findViewById(R.id.Nf)).setText(getLocalString("antitheft_email_reset_pwd_note"));
		emailView = (TextView)findViewById(R.id.Mf);
		// The stored email is passed through EmailMaskUtil.decode before display, and the same
		// decode gives the recipient in doInBackground.
		emailView.setText(EmailMaskUtil.decode(pass.getEmail()));
		((Button)findClickableView(R.id.T5)).setText(getLocalString("cancel"));
		((Button)findClickableView(R.id.U5)).setText(getLocalString("ok"));
	}

	@Override
	protected Object getTitleText() {
		return getLocalString("reset_assword");
	}

	@Override
	protected void viewOnClick(View view) {
		final int id = view.getId();
		// The view labelled "cancel" just closes the page; the one labelled "ok" starts the send.
		if(id == R.id.T5){
			finish();
		}else if(id == R.id.U5){
			sendPasswordEmail();
		}
	}

	/**
	 * 将防盗密码发送给设置的邮箱
	 */
	private void sendPasswordEmail() {
		new BackgroundTask<Void, Void, String>() {
			private Context context;
			{context = AntiTheftGetPwdFromEmailActivity.this;}
			private LoadingDialog dialog;
			@Override
			protected void onPreExecute() {
				dialog = new LoadingDialog( context, loadString("privacy_submit") + "...", false);
				dialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				// A null response means success; any non-null string is the message shown to the
				// user.
				String response = null;
				if (NetworkUtil.isNetworkAvailable()) {
					String email = EmailMaskUtil.decode(pass.getEmail());
					String title = loadString("antitheft_pwd_reset_email_title");
					String password = pass.getRan_pass();
					String content = formatString("antitheft_pwd_reset_email_content", DateUtil.getCurrentDate(), password);
					ApiParamsRequest request = new ApiParamsRequest();
					SendEmailParamEntity param = new SendEmailParamEntity();
					param.email = email;
					param.subject = title;
					param.content = content;
					// The key is the EncodeUtil encoding of a formatted resource string that
					// embeds the recipient, so it differs for each email.
					param.key = EncodeUtil.encode(context.getString(R.string.U7, email));
					BaseEntity entity = request.getPostResult(param, BaseEntity.class);
					// Both a missing response and a non-zero result count as a failed submit.
					if(entity == null || entity.result != 0){
						response = loadString("privacy_submit_failed_tip");
					}
				} else {
					response = loadString("network_unavailable_desc");
				}
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				dialog.dismiss();
				// TextUtils.isEmpty treats both null and "" as success.
				if (!TextUtils.isEmpty(result)) {
					showTipDialog(result, false);
				} else {
					showTipDialog(loadString("privacy_submit_success_tip"), true);
				}
			}
		}.execute(null, null);
	}

	/**
	 * finishOnOk is true only on the success path, so after a failure the user stays on this page
	 * and can try again.
	 */
	private void showTipDialog(String msg,final boolean finishOnOk){
		MessageDialog dialog = new MessageDialog(this);
		dialog.setMessage(msg);
		dialog.setOkButton(getLocalString("ok"),new MessageDialog.DialogButtonListener(){
			@Override
			public void onClick(Button btn) {
				if(finishOnOk){
					finish();
				}
			}
		});
		dialog.show();
	}
}
