/*
 * A numeric on-screen keypad that sets, confirms, verifies or resets a password, while subclasses
 * supply storage through verifyPassword, loadPassword, savePassword and changePassword. Digit
 * buttons append to input, show the newest digit briefly, and then a one-second timer posts to
 * maskHandler, which replaces the display with asterisks. The OK button goes to checkPassword.
 * That method either checks the entry against the stored password, or runs a two-step entry in
 * which the first entry becomes pendingPassword and the second must match it. passwordType and
 * whether a password is stored decide the branch, and clearInput picks the matching tip each time.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomDialog;
import com.jalnerel.mobilecare.customview.MessageDialog.DialogButtonListener;
import com.jalnerel.mobilecare.util.VibratorUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BasePasswordActivity extends BasePrivacyActivity {

	protected TextView tipView;
    protected EditText passwordEdit;
	protected View passwordInputLayout;
	protected View keyboardLayout1;
	protected View keyboardLayout2;
	protected View keyboardLayout3;
	protected View keyboardLayout4;
	private final int initialState = 1;

	/**
	 * Holds all twelve keypad buttons, clean and OK included, so disabling them after a save locks
	 * the whole keypad.
	 */
	protected ArrayList<Button> numberButtons = new ArrayList<Button>();
	protected TextView forgotPasswordView;
	protected ViewGroup buttonsLayout;

	// 1: reset the password
	// 2: a cancelled result is set on back
	// 4: the old password is checked before a reset
	// 5: the stored password is not loaded
	protected int passwordType = -1;

	/**
	 * First entry of a new password, held until a second entry confirms it; null or blank means
	 * the first entry is still awaited.
	 */
	protected String pendingPassword;

	/**
	 * Stored password from loadPassword; null sends checkPassword down the set-new path.
	 */
	protected String password;

	private Timer timer;
	/**
	 * Typed digits in plain text; the EditText only ever shows a mask of them plus at most the
	 * newest digit.
	 */
	protected String input = "";
	
	@Override
	protected void initView(Bundle state) {
		super.initView(state);
		// Must run before updateTip, which uses forgotPasswordView and, through setTip,
		// passwordEdit.
		bindViews();
		titleBar.setVisibility(View.GONE);
		Intent intent = getIntent();
		if (intent.hasExtra("type")) {
			passwordType = intent.getIntExtra("type", passwordType);
		}
		// With type 5 password stays null, so every entry goes through the two-step set path.
		if (passwordType != 5) {
			password = loadPassword();
			int tipViewId = getTipViewId();
			if (tipViewId > 0) {
				tipView = findViewById(tipViewId);
			}
			updateTip();
		}
	}

	/**
	 * The type 1 check runs last so its reset tip overrides whichever tip was set above.
	 */
	private void updateTip() {
		if (password == null || password.trim().length() == 0) {
			setTip(R.string.set_password_tip);
			forgotPasswordView.setVisibility(View.INVISIBLE);
		}
		else {
			setTip(R.string.enter_password_tip);
		}

		if (passwordType == 1) {
			setTip(R.string.reset_password_tip);
			forgotPasswordView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Without a separate tip view the tip is shown as the edit field's hint.
	 */
	protected void setTip(int resId) {
		if (tipView != null) {
			tipView.setText(resId);
		}
		else {
			passwordEdit.setHint(resId);
		}
	}

	/**
	 * Subclasses return a TextView id to show tips there; zero or below keeps tips in the hint.
	 */
	protected int getTipViewId() {
		return -1;
	}

	/**
	 * Clears type and stored password so the next OK starts the set-new path; input and
	 * pendingPassword are left as they are.
	 */
	protected void reset() {
		passwordType = -1;
		password = null;
		setTip(R.string.set_password_tip);
		forgotPasswordView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Stops a pending mask task before the views go away.
		cancelClear();
		super.onDestroy();
	}

	private void bindViews() {
		buttonsLayout = findViewById(R.id.layout_buttons);
		passwordEdit = findViewById(R.id.view_edit);

		forgotPasswordView = findViewById(R.id.view_forgot_password);
		forgotPasswordView.setOnClickListener(forgotClickListener);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);

		// With the soft keyboard hidden and TYPE_NULL input, digits come only from the on-screen
		// buttons.
		passwordEdit.setInputType(InputType.TYPE_NULL);
		passwordEdit.setCursorVisible(false);
		passwordEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes every key except Back, so hardware keys cannot type while Back still
				// reaches onBackPressed.
				return keyCode != KeyEvent.KEYCODE_BACK;
			}
		});
		passwordEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				passwordEdit.setHint("");
				passwordEdit.setCursorVisible(true);
			}
		});

		passwordInputLayout = findViewById(R.id.layout_password_input);
		keyboardLayout1 = findViewById(R.id.layout_keyboard1);
		keyboardLayout2 = findViewById(R.id.layout_keyboard2);
		keyboardLayout3 = findViewById(R.id.layout_keyboard3);
		keyboardLayout4 = findViewById(R.id.layout_keyboard4);

		Button btn1 = findViewById(R.id.btn_1);
		numberButtons.add(btn1);

		Button btn2 = findViewById(R.id.btn_2);
		numberButtons.add(btn2);

		Button btn3 = findViewById(R.id.btn_3);
		numberButtons.add(btn3);

		Button btn4 = findViewById(R.id.btn_4);
		numberButtons.add(btn4);

		Button btn5 = findViewById(R.id.btn_5);
		numberButtons.add(btn5);

		Button btn6 = findViewById(R.id.btn_6);
		numberButtons.add(btn6);

		Button btn7 = findViewById(R.id.btn_7);
		numberButtons.add(btn7);

		Button btn8 = findViewById(R.id.btn_8);
		numberButtons.add(btn8);

		Button btn9 = findViewById(R.id.btn_9);
		numberButtons.add(btn9);

		Button btn0 = findViewById(R.id.btn_0);
		numberButtons.add(btn0);

		Button clean = findViewById(R.id.btn_clean);
		numberButtons.add(clean);

		Button ok = findViewById(R.id.btn_ok);
		numberButtons.add(ok);

		for (View btn : numberButtons) {
			btn.setOnClickListener(keyClickListener);
		}
	}

	@Override
	public void onBackPressed() {
		closeActivity();
	}

	@Override
	protected void closeActivity() {
		// Callers using type 2 receive RESULT_CANCELED when the screen is left this way.
		if (passwordType == 2) {
			setResult(RESULT_CANCELED);
		}
		super.closeActivity();
	}

    View.OnClickListener keyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v instanceof Button) {
                switch (((Button)v).getId()) {
                    case R.id.btn_ok:
                        cancelClear();
                        checkPassword(v);
                        break;
                    case R.id.btn_clean:
                        cancelClear();
                        clearInput();
                        break;
                    default:
                        int maxLength = getMaxLength();
                        // The default max of 0 means no limit; with a max of 6 and six digits
                        // typed, further presses are ignored without vibration.
                        if (maxLength <= 0 || (input.length() < maxLength)) {
                            VibratorUtil.vibrate(100L);
                            cancelClear();
                            passwordEdit.setCursorVisible(true);
                            passwordEdit.setHint("");
                            // One " *" per earlier digit, then the new digit: with input "12",
                            // pressing 3 shows " * * 3" and input becomes "123".
                            String mask = "";
                            int length = input.length();
                            for (int i = 0; i < length; i++) {
                                mask += " " + "*";
                            }
                            String text = ((Button) v).getText().toString();
                            input += text;
                            passwordEdit.setText(mask + " " + text);
                            passwordEdit.setSelection(passwordEdit.getText().toString().length());
                            scheduleClear();
                        }
                        break;
                }
            }
        }
    };

	// masks the last typed digit after one second
	private void scheduleClear() {
		// Only the newest digit's timer may fire, so the display is masked one second after the
		// last press.
		cancelClear();

		timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// TimerTask runs on the timer thread, so the view update is handed to maskHandler.
				maskHandler.sendEmptyMessage(1);

			}
		};
		timer.schedule(task, 1000);

	}

	final void cancelClear() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * The tip follows state: a stored password outside a reset asks for entry, a pending first
	 * entry asks for repetition, and otherwise the set or reset tip is shown.
	 */
	final void clearInput() {
		passwordEdit.setCursorVisible(false);
		input = "";
		passwordEdit.setText("");
		if (password != null && password.trim().length() != 0 && passwordType != 1) {
			setTip(R.string.enter_password_tip);
		} else if (pendingPassword != null && pendingPassword.trim().length() != 0) {
			setTip(R.string.input_password_again);
		} else {
			if (passwordType == 1)
				setTip(R.string.reset_password_tip);
			else
				setTip(R.string.set_password_tip);
		}
	}

	/**
	 * Minimum length for a new password, checked only on its first entry.
	 */
	protected int getMinLength() {
		return 4;
	}

	protected int getMaxLength() {
		return 0;
	}

    /**
     * Both buttons clear the input, but only OK drops pendingPassword; Cancel lets the user retry
     * the confirmation, and OK restarts from the first entry.
     */
    public void showResetDialog() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(R.string.reset_input_password_msg);
        dialog.setNegativeButton(getString(R.string.cancel),new DialogButtonListener() {
            @Override
            public void onButtonClick(Button bt) {
                clearInput();
            }
        });
        dialog.setPositiveButton(getString(R.string.ok),new DialogButtonListener() {
            @Override
            public void onButtonClick(Button bt) {
                pendingPassword = null;
                clearInput();
            }
        });
        dialog.show();
    }

	/**
	 * Example with no stored password: "12" is refused as short, "1234" becomes pending, then
	 * "1234" again is saved and "1235" opens the reset dialog.
	 */
	private void checkPassword(View view) {
		String entered = input;
		if (password != null && passwordType != 1) {// Enter password
			if (!verifyPassword(entered)) {
				clearInput();
				// Set after clearInput so the error tip replaces the tip clearInput chose.
				setTip(R.string.password_error);
			}
			else {
				if (passwordType == 4) { // reset, enter old password
					// A correct old password with type 4 drops the stored one and switches to type
					// 1, so the next two entries end in changePassword.
					password = null;
					passwordType = 1;
					clearInput();
				} 
			}
		} else {
			if (pendingPassword == null || pendingPassword.trim().length() == 0) {
				if (entered.length() < getMinLength()) {
					clearInput();
					setTip(R.string.password_short);
				} else {
					pendingPassword = entered;
					clearInput();
				}
			} else {
				if (entered.equals(pendingPassword)) {
					if (passwordType == 1) { // reset
						changePassword(entered);
					} else {
						savePassword(entered);
						// After a save the keypad is disabled so no further entry can start.
						for (Button btn : numberButtons) {
							btn.setEnabled(false);
						}
					}
				} else {
					showResetDialog();
				}
			}
		}
	}

	View.OnClickListener forgotClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onForgotPassword();
		}
	};

	/**
	 * Handles only message 1 and shows one " *" per typed digit, which hides the newest digit;
	 * isFinishing skips updates on a closing screen.
	 */
	Handler maskHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && passwordEdit != null && !isFinishing()) {
				String mask = "";
				int length = input.length();
				for (int i = 0; i < length; i++) {
					mask += " " + "*";
				}
				passwordEdit.setText(mask);
				passwordEdit.setSelection(passwordEdit.getText()
						.toString().length());
			}
		}
	};

    /**
     * Hook for the forgot-password link; empty here, so subclasses override it.
     */
    protected void onForgotPassword() {

    }

	/**
	 * Storage hooks; verifyPassword decides correctness, and password is used only to choose
	 * branches and tips.
	 */
	protected abstract boolean verifyPassword(String password);
	protected abstract String loadPassword();
	protected abstract void savePassword(String password);
	protected abstract void changePassword(String password);
}
