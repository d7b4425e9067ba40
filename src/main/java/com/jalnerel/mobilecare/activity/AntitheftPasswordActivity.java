/*
 * Collects a password on a keypad fragment and, depending on the mode passed in the "param1"
 * extra, verifies it, sets a new one in two passes, or checks the old one before a new one is set.
 * Each entry the fragment reports goes through onPasswordEntered to handleInput. That method reads
 * and changes the shared fields mode, firstPassword and isReset, then calls refreshHints so the
 * title and link text match the next step. A verified password toggles anti-theft through
 * toggleLock, and a confirmed new password is saved to AntiTheftPassStore. The underlined link
 * leads to email recovery or to feedback.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;
import com.jalnerel.mobilecare.slidemenu.pl.fragment.PasswordPadFragment;
import com.jalnerel.mobilecare.model.AntiTheftPass;
import com.jalnerel.mobilecare.config.AntiTheftConfig;
import com.jalnerel.mobilecare.storage.AntiTheftPassStore;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.StringUtil;

public class AntitheftPasswordActivity extends BaseActivity implements
		PasswordPadFragment.OnPasswordListener {

	/**
	 * Mode values compared against mode; MODE_VERIFY is used when the intent carries no "param1".
	 */
	public static int MODE_SET = 0;
	public static int MODE_CONFIRM = 1;
	public static int MODE_VERIFY = 2;
	public static int MODE_RESET = 3;

	private TextView titleView;// 标题
	private TextView linkView;
	PasswordPadFragment keypad;

	/**
	 * Current step; handleInput moves it from MODE_RESET to MODE_SET and from MODE_SET to
	 * MODE_CONFIRM.
	 */
	public int mode;
	private AntiTheftConfig toggleState;
	/**
	 * When true, a confirmed password only shows a success toast and finishes, instead of toggling
	 * the lock and opening email binding.
	 */
	private boolean isReset = false;
	/**
	 * Holds the first entry until the confirm step compares the second entry against it; it can be
	 * preset from "param2" when the screen starts in MODE_CONFIRM.
	 */
	String firstPassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toggleState = new AntiTheftConfig();
		initLayout(R.layout.antitheft_password);
		mode = this.getIntent().getIntExtra("param1", MODE_VERIFY);
		if (mode == MODE_SET) {
			// "param3" is read only in set and confirm modes; in the other modes isReset stays
			// false until the old password is accepted in MODE_RESET.
			isReset = getIntent().getExtras().getBoolean("param3", false);
		}else if (mode == MODE_CONFIRM) {
			firstPassword = this.getIntent().getStringExtra("param2");
			isReset = getIntent().getExtras().getBoolean("param3", false);
		}
		initPasswordViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshHints();
	}

	@Override
	protected Object getPageKey() {
		return getLocalizedString("phone_protect");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initPasswordViews() {
		titleView = findViewById(R.id.pageContent1);
		titleView.setText(getLocalizedString("anti_theft_pass_title"));
		linkView = findViewById(R.id.pageContent2);

		keypad = new PasswordPadFragment();
		PasswordPadFragment.PasswordRules config = new PasswordPadFragment.PasswordRules();
		// The keypad takes 4 to 20 characters, and handleInput separately rejects anything under
		// 4.
		config.setMinLength(4);
		config.setMaxLength(20);
		keypad.setRules(config);
		keypad.setListener(this);
		showFragment(R.id.frameContent, keypad, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void openBindEmail() {
		Intent intent = AntiTheftBindEmailActivity.createIntent(this);
		startActivity(intent);
	}

	@Override
	protected void onSdCardRemoved() {

	}

	/**
	 * Email recovery is offered only when a stored pass exists with a non-empty email; otherwise
	 * FeedbackActivity opens with argument 2 in a new task.
	 */
	private void openForgotPassword() {

		AntiTheftPassStore pd = AntiTheftPassStore.getInstance(this);
		AntiTheftPass pass = pd.getPass();
		boolean hasEmail = pass != null && !TextUtils.isEmpty(pass.getEmail());
		if (hasEmail) {
			Intent intent = AntiTheftGetPwdFromEmailActivity
					.createIntent(this);
			startActivity(intent);
		} else {
			Intent intent = FeedbackActivity.createIntent(this, 2);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onPasswordEntered(String password) {
		handleInput(password);
	}

	/**
	 * Example from MODE_SET: entering "1234" stores it, switches to MODE_CONFIRM and clears the
	 * pad; entering "1234" again saves it and, with isReset false, toggles the lock, finishes and
	 * opens email binding; entering "1235" instead opens the mismatch dialog.
	 */
	private void handleInput(final String input) {
		// Too-short input is rejected before any mode is checked, so each mode clears the pad and
		// shows the length toast.
		if (input.length() < 4) {
			keypad.clearPassword();
			showToast(getString(R.string.min_password_length, true));
		} else if (input != null && mode == MODE_VERIFY) {
			if (isPasswordMatch(input)) {
				// Verification toggles anti-theft, so verifying while it is on turns it off and
				// clears the stored password.
				toggleLock();
				finish();
			} else {
				showToast(getLocalizedString("password_error"));
				keypad.clearPassword();
			}
		} else if (mode == MODE_SET) {
			firstPassword = input;
			mode = MODE_CONFIRM;
			keypad.clearPassword();
			refreshHints();
		} else if (mode == MODE_CONFIRM) {
			// With no first password (no "param2"), this entry counts as the first pass and mode
			// stays MODE_CONFIRM; refreshHints then shows the "input again" hint.
			if (TextUtils.isEmpty(firstPassword)) {
				firstPassword = input;
				keypad.clearPassword();
				refreshHints();
			} else if (input.equals(firstPassword)) {
				AntiTheftPass atp = new AntiTheftPass();
				atp.setPass(input);
				AntiTheftPassStore pd = AntiTheftPassStore.getInstance(AppContext.getContext());
				pd.savePass(atp);
				if (!isReset) {
					toggleLock();
					finish();
					// finish() only marks this screen to close, so the email-binding screen
					// started next still opens.
					openBindEmail();
				} else {
					CustomToast ct = new CustomToast(this);
					ct.setMessage(getLocalizedString("reset_password_ok_tip"));
					ct.setDuration(Toast.LENGTH_LONG);
					ct.show(50);
					finish();
				}
			} else {
				// 两次校验密码不一致
				showResetDialog();

			}
		} else if (mode == MODE_RESET) {
			// With the old password accepted, the state restarts as a two-pass set with isReset
			// true, so the confirmed password later shows the success toast instead of toggling.
			if (isPasswordMatch(input)) {
				firstPassword = "";
				mode = MODE_SET;
				isReset = true;
				keypad.clearPassword();
				refreshHints();
			} else {
				showToast(getLocalizedString("password_error"));
				keypad.clearPassword();
			}

		}

	}

	/**
	 * Accepts the input if it equals either the stored password or the value from getRan_pass,
	 * each counting only when non-empty.
	 */
	private boolean isPasswordMatch(String input) { // 验证密码
		AntiTheftPassStore pd = AntiTheftPassStore.getInstance(this);
		String password = pd.getPass().getPass();
		String ran_password = pd.getPass().getRan_pass();
		// && binds tighter than ||, so this reads as (password set and equal) or (ran_password set
		// and equal).
		return password != null && !StringUtil.isEmpty(password)
				&& input.equals(password)
				|| ran_password != null && !StringUtil.isEmpty(ran_password)
				&& input.equals(ran_password);
	}

	public void showResetDialog() {
		LollipopDialog ld = new LollipopDialog(this);
		// Not cancelable, so the user must press one of the two buttons.
		ld.setCancelable(false);
		ld.setMessage(getLocalizedString("reset_input_password_msg"));
		ld.setNegativeButton(getLocalizedString("cancel"), new PasswordResetClickListener(this));
		ld.setPositiveButton(getLocalizedString("ok"), new PasswordClearClickListener(this));
		ld.showDialog();
	}

	@Override
	protected void viewOnClick(View view) {
		super.viewOnClick(view);
		int id = view.getId();
		if ((id == R.id.pageContent2)) {
			// The link does something only in the two modes where refreshHints makes it an
			// underlined, clickable link.
			if (mode == MODE_RESET || mode == MODE_VERIFY) {
				openForgotPassword();
			}
		}
	}

	@Override
	protected void onSetupViews() {
		super.onSetupViews();
		openForgotPassword();
	}

	/**
	 * Picks the title and link text from mode, isReset and firstPassword; only MODE_RESET and the
	 * final branch, which covers MODE_VERIFY, get the underlined, clickable link.
	 */
	final void refreshHints() {
		if (mode == MODE_CONFIRM) {

		} else if (mode == MODE_SET) {

		}
		if (mode == MODE_RESET) {
			setLinkText("anti_theft_forget_password_link", true);
			setTitleText("enter_old_password_tip");
		} else if (mode == MODE_SET) {
			if (isReset) {
				setLinkText("reset_password_tip", false);
				setTitleText("anti_theft_pass_title");
			} else {
				setLinkText("set_password_tip", false);
				setTitleText("anti_theft_pass_title");
			}

		} else if (mode == MODE_CONFIRM) {
			if (TextUtils.isEmpty(firstPassword)) {
				setLinkText("set_password_tip", false);
				setTitleText("anti_theft_pass_title");
			} else {
				setLinkText("input_password_again", false);
				setTitleText("anti_theft_pass_title");
			}
		} else {
			setLinkText("anti_theft_forget_password_link", true);
			setTitleText("enter_password_tip");
		}
	}

	/**
	 * Flips anti-theft on or off. Turning it off also clears the password store. A screen that
	 * opened this one for a result (PhoneProtectActivity) gets RESULT_OK.
	 */
	private void toggleLock() {
		// RESULT_OK is set whichever way the state flips.
		setResult(RESULT_OK);
		if (toggleState.isEnabled()) {
			toggleState.setAntiTheftStatus(false);
			AntiTheftPassStore pd = AntiTheftPassStore.getInstance(this);
			pd.clearPass();
		} else {
			toggleState.setAntiTheftStatus(true);
		}
	}

	private void setTitleText(String key) {
		titleView.setText(getLocalizedString(key));
	}

	/**
	 * true wraps the text in <u> through Html.fromHtml and attaches clickListener; false sets
	 * plain text but leaves any listener attached earlier in place.
	 */
	private void setLinkText(String key, boolean add_line) {
		if (add_line) {
			linkView.setOnClickListener(clickListener);
			linkView.setText(Html.fromHtml("<u>" + getLocalizedString(key)
					+ "</u>"));
		} else {
			linkView.setText(getLocalizedString(key));
		}

	}
}
