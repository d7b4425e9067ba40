/*
 * Builds a numeric on-screen keypad for password entry by inflating a layout and routing twelve
 * buttons through one click listener, which collects the raw digits in mInputPass. Each digit
 * press shows the earlier digits as " *" and the new digit in plain text. It then starts a
 * one-second Timer whose task posts to a Handler, and the Handler redraws the field with masks
 * only. OK hands the collected string to the CallBack, clean resets it, and the forgot-password
 * text forwards to the CallBack. onCreate must run before anything touches the views, and
 * onDestroy blocks late Handler updates.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PrivacyPasswordHelper {
	protected Context context;
	protected ArrayList<Button> mBtns = new ArrayList<Button>();
	protected int mType = -1;
	protected EditText mPasswordView;
	/**
	 * The real typed digits, since the field only ever shows masks plus at most one clear digit.
	 * It starts empty and is emptied again by onClean.
	 */
	protected String mInputPass = "";
	protected String mFirstPasswrod;
	protected String mPassword;
	protected TextView mFogotPasswordView;
	protected TextView tipTextView;
	protected View contentView;

	protected ViewGroup mButtonsLayout;

	protected View mTopLayout;
	protected View mkeypadLayout1;
	protected View mkeypadLayout2;
	protected View mkeypadLayout3;
	protected View mkeypadLayout4;
	/**
	 * Set once by onDestroy and never reset, so a timer message that arrives after teardown leaves
	 * the field alone.
	 */
	private boolean stop = false;
	private final int HANDLER_TIME_OUT_WHAT = 1;
	private Timer timer;
	private CallBack mCallBack;

	/**
	 * callBack must be non-null because the OK and forgot-password listeners call it without a
	 * check.
	 */
	public PrivacyPasswordHelper(CallBack callBack){
		context = ApplicationUtil.getAppContext();
		mCallBack= callBack;
	}

	/**
	 * Each call inflates a fresh layout and appends its buttons to mBtns again.
	 */
	public View onCreate() {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.password_layout, null);
		initView();
		return contentView;
	}

	public void onDestroy() {
		stop = true;
		stopTimer();
	}

	public View getFogotPasswordView() {
		return mFogotPasswordView;
	}

	private void initView() {
		mButtonsLayout = (ViewGroup) contentView
				.findViewById(R.id.layout_buttons);
		// One-shot listener that removes itself on the first layout pass, then caps the keypad at
		// 220dp converted to pixels. A shorter keypad keeps its height.
		mButtonsLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						mButtonsLayout.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

						final int MAX_H = DeviceUtil.dip2px(220);
						if (mButtonsLayout.getHeight() > MAX_H) {
							final ViewGroup.LayoutParams params = mButtonsLayout
									.getLayoutParams();
							params.height = MAX_H;
							mButtonsLayout.setLayoutParams(params);
						}
					}
				});

		mPasswordView = contentView.findViewById(R.id.view_edit);
		mFogotPasswordView = contentView.findViewById(R.id.view_forgot_password);
		mFogotPasswordView.setOnClickListener(fogotPasswordListener);
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mPasswordView.getWindowToken(), 0);
		// TYPE_NULL keeps the soft keyboard from opening for this field, so digits arrive only
		// through the on-screen buttons.
		mPasswordView.setInputType(InputType.TYPE_NULL);
		mPasswordView.setCursorVisible(false);
		// Swallow every key except back
		mPasswordView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets back propagate; returning true consumes every other key, so
				// a hardware keyboard cannot type into the field.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return false;
				}
				return true;
			}
		});
		mPasswordView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPasswordView.setHint("");
				mPasswordView.setCursorVisible(true);
			}
		});
		mTopLayout = contentView.findViewById(R.id.layout_password_input);
		mkeypadLayout1 = contentView.findViewById(R.id.layout_keyboard1);
		mkeypadLayout2 = contentView.findViewById(R.id.layout_keyboard2);
		mkeypadLayout3 = contentView.findViewById(R.id.layout_keyboard3);
		mkeypadLayout4 = contentView.findViewById(R.id.layout_keyboard4);

		Button mBtn1 = contentView.findViewById(R.id.btn_1);
		mBtns.add(mBtn1);
		Button mBtn2 = contentView.findViewById(R.id.btn_2);
		mBtns.add(mBtn2);
		Button mBtn3 = contentView.findViewById(R.id.btn_3);
		mBtns.add(mBtn3);
		Button mBtn4 = contentView.findViewById(R.id.btn_4);
		mBtns.add(mBtn4);
		Button mBtn5 = contentView.findViewById(R.id.btn_5);
		mBtns.add(mBtn5);
		Button mBtn6 = contentView.findViewById(R.id.btn_6);
		mBtns.add(mBtn6);
		Button mBtn7 = contentView.findViewById(R.id.btn_7);
		mBtns.add(mBtn7);
		Button mBtn8 = contentView.findViewById(R.id.btn_8);
		mBtns.add(mBtn8);
		Button mBtn9 = contentView.findViewById(R.id.btn_9);
		mBtns.add(mBtn9);
		Button mBtn0 = contentView.findViewById(R.id.btn_0);
		mBtns.add(mBtn0);
		Button mBtnC = contentView.findViewById(R.id.btn_clean);
		mBtns.add(mBtnC);
		Button mBtnOK = contentView.findViewById(R.id.btn_ok);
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

	View.OnClickListener mButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof Button) {
				switch (v.getId()) {
				// Sends mInputPass as it is, possibly empty, and does not clear it.
				case R.id.btn_ok:
					stopTimer();
					mCallBack.onInputOk(mInputPass);
					break;

				case R.id.btn_clean:
					stopTimer();
					onClean();
					break;
				default:
					// A maximum of 0 or less means no limit. With the base value 0 every digit is
					// accepted, whereas an override returning 6 would ignore a seventh press.
					if (getPasswordMaxLength() <= 0
							|| mInputPass.length() < getPasswordMaxLength()) {
						DeviceUtil.getVibrator(100);
						stopTimer();
						mPasswordView.setCursorVisible(true);
						mPasswordView.setHint("");
						// Example: with "12" already entered and 3 pressed, pass becomes " * *",
						// the field shows " * * 3" and mInputPass becomes "123".
						String pass = "";
						int len = mInputPass.length();
						for (int i = 0; i < len; i++) {
							pass += " *";
						}
						String pa = ((Button) v).getText().toString();
						mInputPass += pa;
						mPasswordView.setText(pass + " " + pa);
						mPasswordView.setSelection(mPasswordView.getText()
								.toString().length());
						// Restarting here masks the new digit one second after the latest press,
						// because the earlier stopTimer dropped any pending mask.
						startTimer();
					}
					break;
				}
			}
		}
	};

	// Masks the last typed digit once the timer fires
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Redraws from the length alone, so three digits give " * * *" and the cursor moves to
			// the end.
			if (msg.what == HANDLER_TIME_OUT_WHAT) {
				if (mPasswordView != null && !stop) {
					String str = "";
					int len = mInputPass.length();
					for (int i = 0; i < len; i++) {
						str += " *";
					}
					mPasswordView.setText(str);
					mPasswordView.setSelection(mPasswordView.getText()
							.toString().length());
				}
			}
		}

	};
	
	View.OnClickListener fogotPasswordListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mCallBack.onFogotPassword();
			
		}
	};

	private void startTimer() {
		// Cancels the previous Timer first, so at most one masking task is pending. The task runs
		// on the Timer's own thread, which is why it posts to the Handler instead of touching the
		// view.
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
	 * The field keeps the cancelled Timer; calling cancel on it again has no effect.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Requires onCreate to have run, because mPasswordView is used without a null check.
	 */
	public void onClean() {
		stopTimer();
		mPasswordView.setCursorVisible(false);
		mInputPass = "";
		mPasswordView.setText("");
	}

	protected int getPasswordMinLength() {
		return 4;
	}

	/**
	 * Subclasses override these bounds; only the maximum is read by the digit handler.
	 */
	protected int getPasswordMaxLength() {
		return 0;
	}
	
	/**
	 * Both methods are invoked from click listeners on the thread that handles view events.
	 */
	public interface CallBack{
		void onInputOk(String password);
		
		void onFogotPassword();
	}
	
}
