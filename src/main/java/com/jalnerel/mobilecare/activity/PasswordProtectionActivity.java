/*
 * Sets a security question and answer, or checks the answer, for the privacy lock. In type 2 the
 * question decoded from mB is shown read-only, and the typed answer is hashed and compared with
 * mC, which sets RESULT_OK or RESULT_CANCELED. In any other mode the user picks a question, and
 * UpdatePasswordTask stores it with the answer. If the intent carries no PasswordInfo,
 * PasswordActivity is first started in verify mode to get it.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerel.mobilecare.R;
import com.flurry.android.FlurryAgent;
import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.customview.QuestionPicker;
import com.jalnerel.mobilecare.customview.QuestionPickerListener;
import com.jalnerel.mobilecare.helper.CoderHelper;
import com.jalnerel.mobilecare.helper.UpdatePasswordTask;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.util.PasswordHasher;
import com.jalnerel.mobilecare.util.StrUtil;

public class PasswordProtectionActivity extends BaseTopBarActivity implements
		OnClickListener, QuestionPickerListener {

	private TextView questionView;
	private EditText answerEdit;

	private PasswordInfo passwordInfo;
	
	private final int defaultType = 1;
	/**
	 * Replaced in onCreate by the "type" extra; 2 means answer checking, anything else means
	 * setting the question.
	 */
	int type = defaultType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_protection_layout);
		questionView = findViewById(R.id.view_password_protection);
		answerEdit = findViewById(R.id.view_password_answer);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		Button cancelButton = findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		View questionLayout = findViewById(R.id.layout_protection);
		rightButton.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
		if (getIntent().hasExtra("userinfo")) {
			passwordInfo = (PasswordInfo) getIntent().getSerializableExtra(
					"userinfo");
		}
		
		// Without PasswordInfo the user must pass the code check first; PasswordActivity in type 2
		// returns the info through onActivityResult, or a cancel ends this screen.
		if(passwordInfo == null){
			Intent intent = new Intent();
			intent.setClass(this, PasswordActivity.class);
			intent.putExtra("type", 2);			
			startActivityForResult(intent, 1);
		}
		
		// In type 2 the question is fixed to the stored, decoded mB and the picker row is
		// disabled; otherwise the first entry of the question list is preselected.
		type = getIntent().getIntExtra("type", defaultType);
		if (type == 2) {
			if (passwordInfo != null) {
				questionView.setText(CoderHelper.desCoder(passwordInfo.mB));
			}
			findViewById(R.id.view_option).setVisibility(View.GONE);
			questionView.setBackgroundResource(R.drawable.input_option_disable);
			questionLayout.setEnabled(false);
		} else {
			questionView.setText(getResources().getStringArray(
					R.array.password_problems)[0]);
			questionLayout.setOnClickListener(this);
		}

		// Any mode other than the default hides the tip and relabels the second button as a plain
		// cancel.
		if (type != defaultType) {
			findViewById(R.id.view_tip).setVisibility(View.GONE);
			cancelButton.setText(R.string.cancel);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled code check finishes this screen too, since there is no info to work with.
		if(requestCode == 1){
			if(resultCode == RESULT_OK){
				passwordInfo = (PasswordInfo) data.getSerializableExtra("userinfo");
				if (passwordInfo.mB != null) {
					questionView.setText(CoderHelper.desCoder(passwordInfo.mB));
				}
			}else{
				finish();
			}
		}
	}

	@Override
	protected int getTitleRes() {
		return R.string.password_problem;
	}

	/**
	 * Decides what success means: true when no question was stored before, so the user moves on
	 * into the private area; false when one is being changed, so the caller just gets RESULT_OK.
	 */
	boolean questionSet = true;

	private void submitAnswer() {
		String question = questionView.getText().toString();
		String answer = answerEdit.getText().toString();
		if(question.trim().length() == 0){
			showDialog(StrUtil.formatStr(R.string.password_problem_isnot_null, new Object[]{getString(R.string.problem)}));
		}else if(answer.trim().length() == 0){
			showDialog(StrUtil.formatStr(R.string.password_problem_isnot_null, new Object[]{getString(R.string.Answer)}));
		}else{
			// A blank question or answer shows a dialog and starts no task.
			if (passwordInfo.mB != null) {
				questionSet = false;
			} else {
				questionSet = true;
			}
			// The task receives the question text and the answer in that order, along with the
			// current PasswordInfo.
			UpdatePasswordTask task = new UpdatePasswordTask(this,
					verifyCallback, true, passwordInfo);
			task.execute(question, answer);
		}
		

	}

	UpdatePasswordTask.PasswordListener verifyCallback = new UpdatePasswordTask.PasswordListener() {

		@Override
		public void error(String reason) {
			showTip(reason);
		}

		@Override
		public void success(PasswordInfo info) {
			
			// Changing an existing question returns RESULT_OK to the caller; setting the first one
			// opens the private area and clears the screens above it.
			if(!questionSet){
				setResult(RESULT_OK);
				PasswordProtectionActivity.this.finish();
			}else{
				openPrivacyClassified();
			}
		}
	};
	
	final void openPrivacyClassified(){
		Intent intent = PrivacyMainActivity.getIntent(this, passwordInfo);
		intent.putExtra("userinfo", passwordInfo);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.no_move_animation,
				R.anim.no_move_animation);
		finish();
	}
	
	public void showTip(String tip) {
		CustomToast toast = new CustomToast(this);
		toast.setMessage(tip);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	private void showDialog(String tip) {
		ConfirmDialog resetDialog = new ConfirmDialog(this);
		resetDialog.setMessageText(tip);
		resetDialog.setPositiveButton(getString(R.string.ok), null);
		resetDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// The double-click guard covers only OK, so a fast second tap cannot submit or verify
			// twice.
			if (!isDoubleClick()) {
				FlurryAgent.logEvent("privacy locker question&ask setting click ok");
				hideKeyboard();
				if (type == 2) {
					String password = answerEdit.getText().toString();
					// The answer is compared as the hash returned by PasswordHasher with the
					// stored mC, never as plain text.
					boolean verify = passwordInfo.mC.equals(PasswordHasher
							.hash(password));
					if (verify) {
						hideKeyboard();
						setResult(Activity.RESULT_OK);
						this.finish();
					} else {
						showDialog(getString(R.string.password_problem_error));
					}
				} else {
					submitAnswer();
				}
			}
			break;
		case R.id.btn_cancel:
			FlurryAgent.logEvent("privacy locker question&ask setting click skip");
			onBackPressed();
			break;
		// The picker writes the chosen question back through setQuestion.
		case R.id.layout_protection:
			QuestionPicker picker = new QuestionPicker(questionView, this);
			picker.show();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		hideKeyboard();
		// In type 2, backing out reports RESULT_CANCELED; in set mode, skipping needs confirmation
		// and then goes to the private area without a question.
		if (type == 2) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else {
			ConfirmDialog confirmDialog = new ConfirmDialog(this);
			confirmDialog.setCancelable(false);
			confirmDialog.setMessage(R.string.cancel_set_password_problem);
			confirmDialog.setPositiveButton(getString(R.string.yes),
					new ButtonCallback() {

						@Override
						public void onButtonClick(Button b) {
							openPrivacyClassified();
						}
					});
			confirmDialog.setNegativeButton(getString(R.string.no), null);
			confirmDialog.show();
		}
	}
	
	private void hideKeyboard() {
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS; nothing runs when no view has
			// focus.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
		}
	}

	@Override
	public void setQuestion(String question) {
		// A null choice from the picker leaves the current question unchanged.
		if(question != null){
			questionView.setText(question);
		}
	}

}
