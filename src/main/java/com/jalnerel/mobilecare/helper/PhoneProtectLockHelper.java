/*
 * Drives a numeric on-screen keypad that collects a password and unlocks by calling a
 * PhoneProtectLockListener. Digit clicks append to mInputPass, while the text field shows a masked
 * copy in which only the newest digit stays visible. A one-second Timer then posts a Handler
 * message that masks that digit too. OK compares the MD5 of the typed digits with the stored and
 * random passwords from PhoneProtectConfig, and clean resets the input. Call stop() when the
 * screen goes away so that a pending timeout no longer edits the field.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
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
import com.jalnerel.mobilecare.dao.PhoneProtectConfig;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.MD5Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneProtectLockHelper {

	protected View mTopLayout;
	protected View mkeypadLayout1, mkeypadLayout2, mkeypadLayout3,
			mkeypadLayout4;
	protected ViewGroup mButtonsLayout;
	protected ArrayList<Button> mBtns = new ArrayList<Button>();
	protected EditText mPasswordView;
	protected String mPassword;
	protected String mFirstPasswrod;
	protected TextView mForgotPasswordView;
	protected TextView mForgotPassTipView;
	private Context mContext = ApplicationUtil.getAppContext();

	private PhoneProtectLockListener mPhoneProtectLockListener = null;
	
	private PhoneProtectConfig mPhoneProtectConfig = new PhoneProtectConfig(); 
	
	protected int mType = -1;

	private boolean mIsExperience = false;
	
	/**
	 * Holds the real typed digits; the field text holds only the masked form, so checks must use
	 * this value and never the field text.
	 */
	protected String mInputPass = "";
	
	private Timer timer;
	
	private final int HANDLER_TIME_OUT_WHAT = 1;
	
	/**
	 * Once set by stop(), timeout messages are ignored; nothing shown resets it.
	 */
	private boolean stop = false;

	/**
	 * initView must run first because it looks up the views configured below. In experience mode
	 * the forgot-password hints are hidden and OK is relabelled as exit.
	 */
	public PhoneProtectLockHelper(View view,
			PhoneProtectLockListener lockListener, boolean isExperience) {
		mPhoneProtectLockListener = lockListener;
		mIsExperience = isExperience;
		initView(view);
		if (!isExperience) {
		    mForgotPassTipView.setVisibility(View.VISIBLE);
		    mForgotPasswordView.setVisibility(View.VISIBLE);
			mForgotPassTipView.setText(R.string.phone_protect_fogotpass_tip);
			mForgotPasswordView.setText(mPhoneProtectConfig
					.getFindPhoneProtectPassword());
			mPasswordView.setHint(R.string.enter_password_tip);
		} else {
			mForgotPassTipView.setVisibility(View.GONE);
			mForgotPasswordView.setVisibility(View.INVISIBLE);
			mBtnOK.setText(R.string.exit);
		}
	}

	private void initView(View parent) {
		mButtonsLayout = parent.findViewById(R.id.layout_buttons);
		mPasswordView = parent.findViewById(R.id.view_edit);
		mForgotPassTipView = (TextView) parent
				.findViewById(R.id.view_forgot_password_tip);
		mForgotPasswordView = (TextView) parent
				.findViewById(R.id.view_forgot_password);
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding the soft keyboard and setting TYPE_NULL keep the system keyboard from opening, so
		// only the keypad buttons feed the field.
		imm.hideSoftInputFromWindow(mPasswordView.getWindowToken(), 0);
		mPasswordView.setInputType(InputType.TYPE_NULL);
		mPasswordView.setBackgroundResource(R.drawable.protect_input);
		mPasswordView.setCursorVisible(false);
		
		// Swallow every key except BACK so only the on-screen keypad can enter digits
		mPasswordView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return false;
				}
				return true;
			}
		});
		
		// Tapping the field only clears the hint and shows the cursor; it never opens a keyboard.
		mPasswordView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPasswordView.setHint("");
				mPasswordView.setCursorVisible(true);
			}
		});

		mTopLayout = parent.findViewById(R.id.layout_password_input);
		mkeypadLayout1 = parent.findViewById(R.id.layout_keyboard1);
		mkeypadLayout2 = parent.findViewById(R.id.layout_keyboard2);
		mkeypadLayout3 = parent.findViewById(R.id.layout_keyboard3);
		mkeypadLayout4 = parent.findViewById(R.id.layout_keyboard4);
		
		Button mBtn1 = parent.findViewById(R.id.btn_1);
		mBtns.add(mBtn1);
		Button mBtn2 = parent.findViewById(R.id.btn_2);
		mBtns.add(mBtn2);
		Button mBtn3 = parent.findViewById(R.id.btn_3);
		mBtns.add(mBtn3);
		Button mBtn4 = parent.findViewById(R.id.btn_4);
		mBtns.add(mBtn4);
		Button mBtn5 = parent.findViewById(R.id.btn_5);
		mBtns.add(mBtn5);
		Button mBtn6 = parent.findViewById(R.id.btn_6);
		mBtns.add(mBtn6);
		Button mBtn7 = parent.findViewById(R.id.btn_7);
		mBtns.add(mBtn7);
		Button mBtn8 = parent.findViewById(R.id.btn_8);
		mBtns.add(mBtn8);
		Button mBtn9 = parent.findViewById(R.id.btn_9);
		mBtns.add(mBtn9);
		Button mBtn0 = parent.findViewById(R.id.btn_0);
		mBtns.add(mBtn0);
		
		Button mBtnC = parent.findViewById(R.id.btn_clean);
		mBtns.add(mBtnC);
		
		// Kept as a field, unlike the other buttons, because the constructor relabels it after
		// initView returns.
		mBtnOK = parent.findViewById(R.id.btn_ok);	
		mBtns.add(mBtnOK);
		
		mBtn1.setOnClickListener(mButtonListener);
		mBtn2.setOnClickListener(mButtonListener);
		mBtn3.setOnClickListener(mButtonListener);
		mBtn4.setOnClickListener(mButtonListener);
		mBtn5.setOnClickListener(mButtonListener);
		mBtn6.setOnClickListener(mButtonListener);
		mBtn7.setOnClickListener(mButtonListener);
		mBtn8.setOnClickListener(mButtonListener);
		mBtn9.setOnClickListener(mButtonListener);
		mBtn0.setOnClickListener(mButtonListener);
		mBtnC.setOnClickListener(mButtonListener);
		mBtnOK.setOnClickListener(mButtonListener);
		
	}

	private Button mBtnOK;

	View.OnClickListener mButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    // Every id not matched below falls to default and is treated as a digit, using the
		    // button's label as the typed character.
		    if(v instanceof Button) {
		        switch (v.getId()) {
                case R.id.btn_ok:
                    stopTimer();
                    onInputOk(v);
                    break;
                
                case R.id.btn_clean:
                    if (!mIsExperience) {
                        mPasswordView.setError(null);
                        stopTimer();
                        onClean();
                    }
                    break;
                  
                default:
                    // Input is capped at 20 digits, and further presses are ignored. In experience
                    // mode digits are ignored entirely.
                    if (mIsExperience || mInputPass.length() >= 20) {
                        return;
                    }
                    stopTimer();
                    mPasswordView.setError(null);
                    mPasswordView.setCursorVisible(true);
                    mPasswordView.setHint("");
                    // Mask the previously typed digit, show the new one until the timer masks it
                    String pass = mPasswordView.getText().toString();
                    int len = pass.length();
                    if (len >= 1) {
                        // Example: the field shows "**5" and 7 is pressed. len is 3, pass becomes
                        // "***", and the field shows "***7" while mInputPass gains "7".
                        pass = pass.substring(0, len - 1) + "*";
                    }
                    String digit = ((Button)v).getText().toString();
                    mInputPass += digit;
                    mPasswordView.setText(pass + digit);
                    // Keeps the cursor after the newly shown digit.
                    mPasswordView.setSelection(len + 1);
                    // Restarts the one-second countdown, so only the last digit pressed is ever
                    // left unmasked.
                    startTimer();
                    break;
                }
		    }
		}
	};

	private void onClean() {
		mPasswordView.setCursorVisible(false);
		mInputPass = "";
		mPasswordView.setText("");
		mPasswordView.setHint(R.string.enter_password_tip);
	}
	
	/**
	 * The listener is called without a check in experience mode, or when no password is stored.
	 */
	private void onInputOk(View v) {

		if (mIsExperience) {
			mPhoneProtectLockListener.onLock();
		} else {
			String opass = mPhoneProtectConfig.getPhoneProtectPassword();
			String rpass = mPhoneProtectConfig.getPhoneProtectRandomPassword();
			if(opass == null || opass.trim().length() == 0 ) {
				mPhoneProtectLockListener.onLock();
				return;
			}
			// Because && binds tighter than ||, blank input always fails. Otherwise the input
			// fails only when its MD5 matches neither the stored password nor the random password.
			if (mInputPass == null || mInputPass.trim().length() <= 0 || (!opass.equals(MD5Utils.get(mInputPass))) && (!rpass.equals(MD5Utils.get(mInputPass)))) {
				// On a wrong password the error is shown and the input is wiped, so the user must
				// retype every digit.
				mPasswordView.setError(mContext.getString(R.string.phone_protect_pass_error));
				onClean();
			} else {
				mPhoneProtectLockListener.onLock();
			}
		}
	}

	public interface PhoneProtectLockListener {
		public void onLock();
	}
	
	/**
	 * The timer runs on its own thread, so it posts here instead of editing views directly. This
	 * no-argument Handler uses the looper of the thread that builds the helper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_TIME_OUT_WHAT:
				if (mPasswordView == null || stop) {
					return;
				}
				String pass = mPasswordView.getText().toString();
				int len = pass.length();
				// Masks the one visible digit. For example, "**7" becomes "***" with the cursor
				// kept at position 3.
				if (len >= 1) {
					pass = pass.substring(0, len - 1) + "*";
				}
				mPasswordView.setText(pass);
				mPasswordView.setSelection(len);
				break;
			}
		}
	};
	
	/**
	 * Any earlier countdown is cancelled first, and a fresh Timer is made because a cancelled
	 * Timer cannot schedule again. The task fires once after 1000 ms.
	 */
	private void startTimer() {
		stopTimer();
		timer = new Timer();
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(HANDLER_TIME_OUT_WHAT);
			}
		};
		timer.schedule(task, 1000);
	}
	
	/**
	 * Sets the flag before cancelling, so a message already queued by the timer is ignored as
	 * well.
	 */
	public void stop() {
		stop = true;
		stopTimer();
	}
	
	/**
	 * The reference is kept after cancel, and calling cancel again on an already cancelled Timer
	 * has no effect.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}
}
