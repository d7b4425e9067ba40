/*
 * Runs a digit-keypad screen that either checks the entered code against a stored hash, or takes a
 * new code twice and then saves it. The mode comes from the "type" extra. Type 2 only verifies and
 * returns the PasswordInfo to the caller, type 1 replaces an existing code, and any other value
 * verifies, or creates a code when none is stored. Key presses build inputBuffer while the field
 * shows a masked copy, and a one-second Timer masks the last visible digit through the UI-thread
 * handler. Once a code is accepted or saved, playExitAnimation slides the rows out and launches
 * the next screen when the last animation ends.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.core.LoadCallback;
import com.jalnerel.mobilecare.core.PasswordLoader;
import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.helper.AddPasswordTask;
import com.jalnerel.mobilecare.helper.UpdatePasswordTask;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.util.PasswordHasher;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PasswordActivity extends BaseTopBarActivity implements
		OnClickListener {


	View forgotPasswordView;
	EditText passwordEdit;
	/**
	 * Holds the first entry of a new code until the second, matching entry arrives; null or blank
	 * means the first entry is still expected.
	 */
	String firstPassword;
	
	private final int defaultType = 1;
	
	/**
	 * Stays -1 unless the intent carries a "type" extra; 1 and 2 switch the hints, the verify
	 * branch and the result handling throughout the class.
	 */
	int type = -1;
	
	private View passwordInputLayout;
	
	private View keyboard1Layout;

	private View keyboard2Layout;

	private View keyboard3Layout;

	private View keyboard4Layout;

	ViewGroup layoutParent;
	ViewGroup topbarLayout;
	ViewGroup buttonsLayout;

	private LayoutListener layoutListener;

	ArrayList<Button> digitButtons = new ArrayList<Button>();

	PasswordInfo passwordInfo;

	private Timer timer;

	/**
	 * Once set by lockInput, onClick ignores every keypad button for the rest of this activity's
	 * life.
	 */
	private boolean inputLocked = false;
	
	/**
	 * Makes onStart call load only on the first start; later starts, and every start in type 1,
	 * call refresh instead.
	 */
	private boolean firstStart = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_layout);
		initViews();
		rightButton.setVisibility(View.GONE);
		Intent intent = getIntent();
		// hasExtra is checked so a missing extra keeps the -1 default rather than any value
		// getIntExtra might supply.
		if (intent.hasExtra("type")) {
			type = intent.getIntExtra("type", type);
		}

		CryptoApi.init();
		// Use the stored info; fall back to the intent only when nothing is stored.
		passwordInfo = PrivacyProtectionDao.getInstance().getPassword();
		if (passwordInfo == null && intent.hasExtra("userinfo")) {
			passwordInfo = (PasswordInfo) getIntent().getSerializableExtra(
					"userinfo");
		}
		
		// The hint tells the user which step they are on: creating a code when nothing is stored,
		// replacing it in type 1, or entering it otherwise.
		if(passwordInfo == null){
			passwordEdit.setHint(R.string.set_password_tip);
			forgotPasswordView.setVisibility(View.GONE);
		}else if(type == 1){
			passwordEdit.setHint(R.string.reset_password_tip);
		}else{
			passwordEdit.setHint(R.string.enter_password_tip);
		}

		passwordLoader = new PasswordLoader(this);
		passwordLoader.setCallback(loadCallback);
		// The forgot-password link is hidden in verify-only mode and whenever either
		// security-question field is null or blank, since there would be nothing to answer.
		if (type == 2
				|| passwordInfo == null
				|| passwordInfo.mB == null || passwordInfo.mC == null
				|| passwordInfo.mB.trim().length() == 0
				|| passwordInfo.mC.trim().length() == 0) {
			forgotPasswordView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected int getTitleRes() {
		return R.string.privacy;
	}

	final void showClearPrivacyDialog(){
		ConfirmDialog clearDialog = new ConfirmDialog(this);
		clearDialog.setMessageColor(getResources().getColor(R.color.warn_red));
		clearDialog.setMessage(R.string.clear_privacy_tip);
		clearDialog.setPositiveButton(getString(R.string.yes), new ButtonCallback() {
			
			@Override
			public void onButtonClick(Button b) {
				finish();
			}
		});
		clearDialog.setNegativeButton(getString(R.string.no), null);
		clearDialog.show();
	}


	private PasswordLoader passwordLoader;

	@Override
	protected void onStart() {
		// In type 1 a code already exists and is being replaced, so a first-start load that swaps
		// in stored info and an "enter" hint is skipped.
		if(type != 1 && firstStart){
			passwordLoader.load();
			firstStart = false;
		}else{
			passwordLoader.refresh();
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		cancelTimer();
		super.onDestroy();
	}

	private void initViews() {
		layoutParent = findViewById(R.id.layout_parent);
		layoutListener = new LayoutListener();
		layoutParent.getViewTreeObserver().addOnGlobalLayoutListener(
				layoutListener);
		topbarLayout = findViewById(R.id.topbar_layout);
		buttonsLayout = findViewById(R.id.layout_buttons);
		passwordEdit = findViewById(R.id.view_edit);
		forgotPasswordView = findViewById(R.id.view_forgot_password);
		forgotPasswordView.setOnClickListener(forgotClickListener);

		// The field takes input only from the on-screen buttons: the system keyboard is hidden,
		// and the input type and cursor are turned off.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
		passwordEdit.setInputType(InputType.TYPE_NULL);
		passwordEdit.setCursorVisible(false);
		passwordEdit.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View view, int key, KeyEvent event) {
				// A hardware Enter key acts like the OK button and Clear acts like the clean
				// button; any other key falls through to default handling.
				if (key == KeyEvent.KEYCODE_ENTER) {
					verifyPassword(view);
					return true;
				} else if (key == KeyEvent.KEYCODE_CLEAR) {
					resetInput();
					return true;
				}
				return false;
			}
		});
		passwordEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		passwordInputLayout = findViewById(R.id.layout_password_input);
		keyboard1Layout = findViewById(R.id.layout_keyboard1);
		keyboard2Layout = findViewById(R.id.layout_keyboard2);
		keyboard3Layout = findViewById(R.id.layout_keyboard3);
		keyboard4Layout = findViewById(R.id.layout_keyboard4);

		Button digitButton = findViewById(R.id.btn_1);
		digitButtons.add(digitButton);
		digitButton = findViewById(R.id.btn_2);
		digitButtons.add(digitButton);
		digitButton = findViewById(R.id.btn_3);
		digitButtons.add(digitButton);
		digitButton = findViewById(R.id.btn_4);
		digitButtons.add(digitButton);
		digitButton = findViewById(R.id.btn_5);
		digitButtons.add(digitButton);
		digitButton = findViewById(R.id.btn_6);
		digitButtons.add(digitButton);
		digitButton = findViewById(R.id.btn_7);
		digitButtons.add(digitButton);
		digitButton = findViewById(R.id.btn_8);
		digitButtons.add(digitButton);
		digitButton = findViewById(R.id.btn_9);
		digitButtons.add(digitButton);
		digitButton = findViewById(R.id.btn_0);
		digitButtons.add(digitButton);
		digitButton = findViewById(R.id.btn_clean);
		digitButtons.add(digitButton);
		digitButton = findViewById(R.id.btn_ok);
		digitButtons.add(digitButton);

		for (Button button : digitButtons) {
			button.setOnClickListener(this);
		}
	}
	
	@Override
	public void onBackPressed() {
		closeActivity();
	}
	
	@Override
	protected void closeActivity() {
		// Verify-only callers get RESULT_CANCELED when the user backs out, so they can tell a
		// failed check from a passed one.
		if (type == 2) {
			setResult(Activity.RESULT_CANCELED);
		}
		if(!isDoubleClick()){
			super.closeActivity();
		}
	}

	/**
	 * Used to block further guesses: after this call, keypad presses do nothing and an error
	 * dialog is shown.
	 */
	public void lockInput() {
		inputLocked = true;
		showErrorDialog(getString(R.string.error));
	}
	
	@Override
	public void onClick(View view) {
		// Fast repeat taps are dropped before any button is handled, so one press cannot add a
		// digit twice.
		if(isDoubleClick()){
			return;
		}
		if (inputLocked) {
			return;
		}
		if (view instanceof Button) {
			switch (view.getId()) {
			case R.id.btn_ok:
				cancelTimer();
				verifyPassword(view);
				break;
			case R.id.btn_clean:
				cancelTimer();
				resetInput();
				break;
			default:
				cancelTimer();
				passwordEdit.setCursorVisible(true);
				passwordEdit.setHint("");
				// Masks the previously visible last character and appends the new digit shown in
				// clear, e.g. shown "*3", pressing 5 gives "**5" while inputBuffer goes from "13"
				// to "135".
				String original = passwordEdit.getText().toString();

				int length = original.length();
				if (length >= 1) {
					original = original.substring(0, length - 1);
					original = original + "*";
				}
				
				String digit = ((Button) view).getText().toString();
				inputBuffer += digit;
				passwordEdit.setText(original + digit);
				// length is the old text length, so length + 1 places the cursor after the
				// appended digit.
				passwordEdit.setSelection(length + 1);
				// Restarts the one-second countdown after each digit, so only the most recently
				// typed digit stays readable until the user pauses.
				startClearTimer();
				break;
			}
		}
	}

	private LoadCallback loadCallback = new LoadCallback() {

		@Override
		public void onLoaded(PasswordInfo info) {
			// Results are ignored in type 1, and a null result leaves the current state unchanged.
			if(type == 1 || info == null){
				return;
			}
			passwordInfo = info;
			passwordEdit.setHint(R.string.enter_password_tip);
		}
	};

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Any pending timer is cancelled first, so only one mask task is ever scheduled.
	 */
	private void startClearTimer() {
		cancelTimer();
		timer = new Timer();
		ClearTask task = new ClearTask();
		timer.schedule(task, ONE_SECOND);
	}

	/**
	 * Holds the real digits typed so far; the text field only ever shows asterisks plus, briefly,
	 * the last digit.
	 */
	private String inputBuffer = "";

	private static final int ONE_SECOND = 1000;
	
	UpdatePasswordTask.PasswordListener unlockCallback = new UpdatePasswordTask.PasswordListener() {

		public void success(PasswordInfo info) {
			openPrivacyClassified(passwordInfo);
		}

		public void error(String reason) {
			showTip(reason);
		}
	};

	final void resetInput() {
		passwordEdit.setCursorVisible(false);
		inputBuffer = "";
		passwordEdit.setText("");
		if(passwordInfo != null &&
				type != 1){
			passwordEdit.setHint(R.string.enter_password_tip);
		}else if(firstPassword == null || firstPassword.trim().length() == 0){
			if(type == 1){
				passwordEdit.setHint(R.string.reset_password_tip);
			}else{
				passwordEdit.setHint(R.string.set_password_tip);
			}
		}else{
			passwordEdit.setHint(R.string.input_password_again);
		}
	}

	private void verifyPassword(View view) {
		String password = inputBuffer;
		// Three cases: check against the stored hash, take the first entry of a new code, or
		// compare the second entry with the first.
		if(passwordInfo != null && 
				type != 1){
			String md5Password = PasswordHasher.hash(password);
			boolean verified = passwordInfo.mPassword.equals(md5Password);
			if (verified) {
				passwordInfo.inputerror = false;
				if (type == 2) {
					// Started only to check the password: hand the info back to the caller.
					Intent intent = new Intent();
					intent.putExtra("userinfo", passwordInfo);
					setResult(Activity.RESULT_OK, intent);
					PasswordActivity.this.finish();
				} else {
					openPrivacyClassified(passwordInfo);
				}				
			} else {
				resetInput();
				showTip(getString(R.string.password_error));
			}
		}else if(firstPassword == null 
				|| firstPassword.trim().length() == 0){
			// A first entry shorter than six digits is discarded and must be typed again.
			if(password.length() < PasswordActivity.MIN_PASSWORD_LENGTH){
				resetInput();
				showTip(getString(R.string.password_short, true));
			}else{
				// The first entry is kept and the field is cleared; resetInput then shows the
				// "again" hint because firstPassword is now set.
				firstPassword = password;
				resetInput();
			}
		}else{
			if(password.equals(firstPassword)){
				if(type == 1){
					submitNewPassword(password);
				}else{
					confirmPassword(password);
					// Creating a new code disables the keypad while AddPasswordTask runs, so a
					// second submit cannot start another task.
					for (Button button : digitButtons) {
						button.setEnabled(false);
					}
				}
			}else{
				// On a mismatch the first entry is kept until the user confirms the dialog, which
				// then clears it.
				showResetPasswordDialog();
			}
		}
	}
	
	private static final int MIN_PASSWORD_LENGTH = 6 ;
	
	//while second input not match with first one.
	public void showResetPasswordDialog() {
		ConfirmDialog resetDialog = new ConfirmDialog(this);
		resetDialog.setCancelable(false);
		resetDialog.setMessage(R.string.reset_input_password_msg);
		resetDialog.setNegativeButton(getString(R.string.cancel), new ButtonCallback() {
			
			@Override
			public void onButtonClick(Button b) {
				resetInput();
			}
		});
		resetDialog.setPositiveButton(getString(R.string.ok), new ButtonCallback() {
			
			@Override
			public void onButtonClick(Button b) {
				// Clearing firstPassword sends the next OK back to the first-entry step, with its
				// length check.
				firstPassword = null;
				resetInput();
			}
		});
		resetDialog.show();
	}
	
	private void confirmPassword(String password) {
		AddPasswordTask task = new AddPasswordTask(this,
				verifyCallback);
		task.execute(password);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the forgot-password flow; a passed security check switches this screen
		// into type 1, so the next two entries replace the code.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			type = 1;
			forgotPasswordView.setVisibility(View.GONE);
			firstPassword = null;
			passwordEdit.setText("");
			passwordEdit.setHint(R.string.reset_password_tip);
		}
		// Set for any result, so returning from another screen refreshes the data instead of
		// loading it again.
		firstStart = false;
	}

	private class ClearTask extends TimerTask {

		@Override
		public void run() {
			// TimerTask runs on the Timer's own thread, so it only posts a message and the handler
			// changes the view on the UI thread.
			handler.sendEmptyMessage(0);
		}

	}

	/**
	 * Rebuilds the text as one asterisk per buffered digit, e.g. buffer "135" becomes "***" with
	 * the cursor at 3.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Mask every digit once the last one has been shown for a while.
			int textCount = inputBuffer.length();
			String text = "";
			for (int more = 0; more < textCount; more++) {
				text += "*";
			}

			passwordEdit.setText(text);
			passwordEdit.setSelection(textCount);
		}

	};

	private void submitNewPassword(String password) {
		UpdatePasswordTask task = new UpdatePasswordTask(this,
				unlockCallback, false, passwordInfo);
		task.execute(password);
	}

	AddPasswordTask.AddPasswordListener verifyCallback = new AddPasswordTask.AddPasswordListener() {

		public void addPasswordSuccess(PasswordInfo info) {
			passwordInfo = info;
			openPasswordProtection();
		}

		public void addPasswordError(String errorMessage) {
			showTip(errorMessage);
		}
	};

	View.OnClickListener forgotClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("userinfo", passwordInfo);
			intent.putExtra("type", 2);
			intent.setClass(PasswordActivity.this, PasswordProtectionActivity.class);
			startActivityForResult(intent, requestPasswordProtection);
		}
	};

	int requestPasswordProtection = 1;

	/**
	 * Reached after a new code is saved; opens the security-question screen in set mode with the
	 * new info.
	 */
	final void openPasswordProtection() {
		Intent intent = new Intent();
		intent.putExtra("userinfo", passwordInfo);
		intent.putExtra("type", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, PasswordProtectionActivity.class);
		playExitAnimation(intent);
	}

	private class LayoutListener implements OnGlobalLayoutListener {

		@Override
		public void onGlobalLayout() {
		}

	}

	private void openPrivacyClassified(PasswordInfo info) {
		Intent intent = PrivacyMainActivity.getIntent(this, info);
		intent.putExtra("userinfo", info);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isRotation", true);
		playExitAnimation(intent);
	}

	private void playExitAnimation(Intent intent) {
		buttonsLayout.setBackgroundResource(R.drawable.app_bg_tile);
		// The input row and the four keyboard rows slide out in alternating directions.
		int type = R.anim.push_left_out;
		animateView(passwordInputLayout, type, null);
		type = R.anim.push_right_out;
		animateView(keyboard1Layout, type, null);
		type = R.anim.push_left_out;
		animateView(keyboard2Layout, type, null);
		type = R.anim.push_right_out;
		animateView(keyboard3Layout, type, null);
		type = R.anim.push_left_out;
		// Only this last row is given the intent, so the next screen opens and this one finishes
		// when its animation ends.
		animateView(keyboard4Layout, type, intent);
	}

	private void animateView(final View topbarLayout,
			int type, final Intent intent) {
		Animation animation = AnimationUtils
				.loadAnimation(this, type);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the view after the slide so it does not spring back before the activity
				// finishes.
				topbarLayout.setVisibility(View.INVISIBLE);
				if (intent != null) {
					startActivity(intent);
					overridePendingTransition(R.anim.no_move_animation,
							R.anim.no_move_animation);
					finish();
				}
			}
		});
		topbarLayout.startAnimation(animation);
	}

	public void showTip(String tip) {
		CustomToast toast = new CustomToast(this);
		toast.setMessage(tip);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	final void showErrorDialog(String tip){
		ConfirmDialog errorDialog = new ConfirmDialog(this);
		errorDialog.setMessageText(tip);
		errorDialog.setPositiveButton(getString(R.string.ok), null);
		errorDialog.show();
	}

}
