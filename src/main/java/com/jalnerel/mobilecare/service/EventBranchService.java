/*
 * Runs the anti-theft branch of the service. It keeps the event client running only while
 * anti-theft is on and the network is up, and it puts a full-screen lock window over other apps
 * when an alarm message arrives. onCreate registers the message and connectivity receivers, and it
 * re-sends the alarm when the stored lock status is set. onMessageRecv builds the window through
 * initLockWindow, which refuses while one is attached, and then starts the alarm. Unlock attempts
 * go through onLock, which tries a local password check and then a login on a worker thread;
 * results come back through the handler, and unLockWindow tears the window down.
 */
package com.jalnerel.mobilecare.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.api.BaseApiResult;
import com.jalnerel.mobilecare.api.EventClient;
import com.jalnerel.mobilecare.api.LoginApiRequest;
import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.dao.AntiTheftConfig;
import com.jalnerel.mobilecare.helper.AlarmHelper;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.util.NetUtils;
import com.jalnerel.mobilecare.util.StrUtil;

public class EventBranchService extends BaseBranchService {
    /**
     * Handler message codes. Codes 1 and 2 are posted by the autoInput thread, and codes 3 and 4
     * are posted by the onLogin thread.
     */
    protected final int HANDLER_AUTO_INPUT_WHAT = 1;
    protected final int HANDLER_AUTO_INPUT_END_WHAT = 2;
    private final int HANDLER_WHAT_LOGIN_OK = 3;
    private final int HANDLER_WHAT_LOGIN_ERROR = 4;

    private final long TIME = 1000 * 60 * 60 * 24; // one day.

    protected MobileCareService mMobileCareService;
    protected WindowManager mWindowManager;
    protected EditText mPasswordEditText;
    protected TextView mAccountTextView;
    protected Button mUnlockBtn;
    protected View mFingerView;
    protected AntiTheftConfig mAntiTheftConfig = new AntiTheftConfig();
    protected AccountManagerConfig mAccountManagerConfig = new AccountManagerConfig();
    private AlarmHelper mAlarmHelper = new AlarmHelper();
    /**
     * Non-null exactly while the lock view is attached to the window manager. initLockWindow uses
     * it to refuse a second window, and unLockWindow resets it.
     */
    protected View mLockView = null;
    /**
     * Action that opened the current lock window. onLock reads it so that the try alarm unlocks
     * without a password, and unLockWindow clears it.
     */
    protected String mAction;
    /**
     * Set in onDestroy and checked by the autoInput loop and the handler, so late work stops
     * instead of touching removed views.
     */
    protected boolean destroyed = false;

    @Override
    public void onCreate(MobileCareService mobileCareService) {
        mMobileCareService = mobileCareService;
        destroyed = false;
        mWindowManager = (WindowManager) mobileCareService.getSystemService(Context.WINDOW_SERVICE);
        registerMessageReceiver(SystemMessage.ANTI_THEFT_CHANGE);
        registerMessageReceiver(SystemMessage.ANTI_THEFT_DEVICEALARM);
        registerMessageReceiver(SystemMessage.ANTI_THEFT_TRY_DEVICEALARM);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the service itself, so onDestroy must unregister this same receiver
        // object.
        mobileCareService.registerReceiver(mNetworkStateReceiver, filter);
        // When the stored lock status is set, the alarm message is re-sent so that onMessageRecv
        // rebuilds the lock window and restarts the alarm.
        if (mAntiTheftConfig.isLockScreen()) {
            SystemMessage.getInstance().send(SystemMessage.ANTI_THEFT_DEVICEALARM);
        }
    }

    @Override
    public boolean onMessageRecv(Intent intent) {
        String action = intent.getAction();
        // Any change to the anti-theft setting re-evaluates, against the current network state,
        // whether the event client should run.
        if (SystemMessage.ANTI_THEFT_CHANGE.equals(action)) {
            boolean isOpenAntiTheft = mAntiTheftConfig.isOpenAntiTheft();
            boolean isConnected = NetUtils.isNetworkAvailable();
            checkEventStatus(isOpenAntiTheft, isConnected);
        } else if (SystemMessage.ANTI_THEFT_DEVICEALARM.equals(action)) {
            // The account may be null. initLockWindow then leaves the account line unset.
            AccountInfo accountInfo = mAccountManagerConfig.getAccount(false);
            // initLockWindow returns false while a window is already shown, so a repeated alarm
            // neither restarts the alarm nor overwrites mAction.
            if (initLockWindow(accountInfo)) {
                mFingerView.setVisibility(View.GONE);
                // Overrides the button state chosen in initLockWindow. The text watcher turns the
                // button on again once four characters are typed.
                mUnlockBtn.setEnabled(false);
                mPasswordEditText.setEnabled(true);
                mAlarmHelper.alarmStart();
                // Persisting the status is what lets onCreate restore the lock. Only a matching
                // password or a successful login clears it.
                mAntiTheftConfig.setLockScreenStatus(true);
                mAction = action;
            }
        } else if (SystemMessage.ANTI_THEFT_TRY_DEVICEALARM.equals(action)) {
            // The try variant shows no account and keeps the field disabled, so the user cannot
            // type. autoInput fills the field and enables the button at the end.
            if (initLockWindow(null)) {
                mUnlockBtn.setEnabled(false);
                mPasswordEditText.setEnabled(false);
                mAlarmHelper.alarmStart();
                mAction = action;
                autoInput();
            }
        }
        return true;
    }

    /**
     * A connect event starts the event client only if anti-theft is open. A disconnect event stops
     * the client whatever the setting.
     */
    BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = NetUtils.isNetworkAvailable();
            System.out.println("network connetion:" + isConnected);
            if (isConnected) {

                boolean isOpenAntiTheft = mAntiTheftConfig.isOpenAntiTheft();
                checkEventStatus(isOpenAntiTheft, isConnected);
            } else {
                EventClient.getInstance().stop();
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * view updates from the worker threads run there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Worker threads can post messages after onDestroy. The destroyed flag drops them so
            // views of the removed window are not touched.
            if (!destroyed) {
                if (msg.what == HANDLER_AUTO_INPUT_WHAT) {
                    // Appends one star per message. After the six messages from autoInput the
                    // field reads ******, and the cursor is moved to the end.
                    String s = mPasswordEditText.getText().toString().trim() + "*";
                    int len = s.length();
                    mPasswordEditText.setText(s);
                    mPasswordEditText.setSelection(len);
                    // Each setText fires the text watcher, which enables the button from four
                    // stars onward. This line turns the button off again until the end message.
                    mUnlockBtn.setEnabled(false);
                } else if (msg.what == HANDLER_AUTO_INPUT_END_WHAT) {
                    mUnlockBtn.setEnabled(true);
                    mFingerView.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(mMobileCareService, R.anim.view_shake);
                    anim.setInterpolator(new LinearInterpolator());
                    mFingerView.startAnimation(anim);
                } else if (msg.what == HANDLER_WHAT_LOGIN_ERROR) {
                    // arg1 carries the API error number. The password error gets its own message,
                    // and every other failure shows the time-out text.
                    int resultCode = msg.arg1;
                    if (resultCode == BaseApiResult.ERROR_NUM_PASSWORD_ERROR) {
                        mPasswordEditText.setError(StrUtil.getResourceStr(R.string.password_error));
                    } else {
                        mPasswordEditText.setError(StrUtil.getResourceStr(R.string.time_out));
                    }
                    // Clearing the field makes the text watcher disable the button, so the next
                    // line re-enables it to allow another attempt.
                    mPasswordEditText.setText("");
                    mUnlockBtn.setEnabled(true);
                } else if (msg.what == HANDLER_WHAT_LOGIN_OK) {
                    // The lock status is cleared before the window is removed, so onCreate will
                    // not bring the lock back.
                    mAntiTheftConfig.setLockScreenStatus(false);
                    unLockWindow();
                }
            }
        }

    };

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_unlock) {
                onLock();
            } else if (view == mLockView) {
                hideSoftInput();
            }
        }
    };

    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Length is measured after trim. For example, " abc " counts as 3 and keeps the button
            // off, while "abcd" enables it.
            if (mPasswordEditText.getText().toString().trim().length() >= 4) {
               mUnlockBtn.setEnabled(true);
            } else {
                mUnlockBtn.setEnabled(false);
            }
        }
    };

    /**
     * A worker thread posts six add-star messages 500 ms apart, which takes about three seconds.
     * It then always posts the end message, even after a break on interrupt or destroy, and the
     * handler drops that message if destroyed is set.
     */
    private void autoInput() {
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < 6; ++i) {
                    if (destroyed) {
                        break;
                    }

                    handler.sendEmptyMessage(HANDLER_AUTO_INPUT_WHAT);
                    try {
                        sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                handler.sendEmptyMessage(HANDLER_AUTO_INPUT_END_WHAT);
            }

        }.start();
    }

    /**
     * EventClient is a shared singleton. It runs only when anti-theft is open and the network is
     * connected, and any other combination stops it.
     */
    private void checkEventStatus(boolean isOpenAntiTheft, boolean isConnected) {
        if (isOpenAntiTheft && isConnected) {
            EventClient.getInstance().start();
        } else {
            EventClient.getInstance().stop();
        }
    }

    /**
     * destroyed is set first so that pending handler messages and the auto-input loop stop before
     * the window is removed. The stored lock status is left as it is.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        unregisterMessageReceiver(SystemMessage.ANTI_THEFT_CHANGE);
        unregisterMessageReceiver(SystemMessage.ANTI_THEFT_DEVICEALARM);
        unregisterMessageReceiver(SystemMessage.ANTI_THEFT_TRY_DEVICEALARM);
        mMobileCareService.unregisterReceiver(mNetworkStateReceiver);
        EventClient.getInstance().stop();
        unLockWindow();
    }

    /**
     * Returns false without changes if a lock view exists. Otherwise it inflates the layout, adds
     * it full-screen as a system error window, wires the listeners, and returns true.
     */
    private boolean initLockWindow(AccountInfo accountInfo) {
        if (mLockView != null) {
            return false;
        }

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        LayoutInflater inflater = LayoutInflater.from(mMobileCareService);
        mLockView = inflater.inflate(R.layout.anti_theft_lock_layout, null);
        mWindowManager.addView(mLockView, lp);
        mPasswordEditText = mLockView.findViewById(R.id.edittext_password);
        mAccountTextView = mLockView.findViewById(R.id.textview_account);
        mUnlockBtn = mLockView.findViewById(R.id.btn_unlock);
        mFingerView = mLockView.findViewById(R.id.imageview_finger);
        mUnlockBtn.setOnClickListener(onClickListener);
        // With a known email, the account line shows it in cyan through an HTML string, and unlock
        // waits for input. Without an email, unlock starts enabled.
        if (accountInfo != null && accountInfo.email != null) {
            String accountText = StrUtil.formatStrColor(accountInfo.email, R.color.cyan);
            accountText = StrUtil.formatStr(R.string.account, accountText);
            mAccountTextView.setText(Html.fromHtml(accountText));
            mUnlockBtn.setEnabled(false);
        } else {
            mUnlockBtn.setEnabled(true);
        }
        // The IME Done action hides the keyboard and runs the same check as the unlock button.
        // Other actions return false and keep their default handling.
        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isOk = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSoftInput();
                    onLock();
                    isOk = true;
                }
                return isOk;
            }
        });
        mPasswordEditText.addTextChangedListener(mTextWatcher);
        return true;
    }

    /**
     * Uses the password field's window token, so it needs initLockWindow to have run.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mMobileCareService.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPasswordEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Every step checks for null, so onDestroy can call this when no window is attached. The alarm
     * is stopped on each call.
     */
    private void unLockWindow() {
        if (mLockView != null) {
            mWindowManager.removeView(mLockView);
        }
        if (mFingerView != null) {
            mFingerView.clearAnimation();
            mFingerView.setVisibility(View.GONE);
        }
        if (mAlarmHelper != null) {
            mAlarmHelper.alarmStop();
        }
        mLockView = null;
        mAction = null;
    }

    /**
     * Synchronized because both the button and the Done key call it. The try alarm unlocks
     * outright, and so does a missing account or a blank stored password. Otherwise the typed
     * password is checked locally and then against the server.
     */
    private synchronized void onLock() {
        if (SystemMessage.ANTI_THEFT_TRY_DEVICEALARM.equals(mAction)) {
            unLockWindow();
        } else {
            AccountInfo accountInfo = mAccountManagerConfig.getAccount(false);
            if (accountInfo == null || accountInfo.password == null || accountInfo.password.trim().length() == 0) {
                unLockWindow();
            } else {
                // The button stays off during the check. Only the login error path turns it back
                // on.
                mUnlockBtn.setEnabled(false);
                String pass = mPasswordEditText.getText().toString().trim();
                // The stored password is kept in coded form, so the trimmed input is coded before
                // comparing.
                if (accountInfo.password.equals(AccountManagerConfig.codePassword(pass))) {
                    mAntiTheftConfig.setLockScreenStatus(false);
                    unLockWindow();
                } else {
                    // A local mismatch is not rejected here: the server login decides, and the
                    // handler reports its outcome.
                    onLogin(accountInfo.email, pass);
                }
            }
        }
    }

    /**
     * Performs the request on a new thread and hands the outcome to the handler. On failure the
     * error number goes in both arg1 and arg2.
     */
    private void onLogin(String email, String password) {
        final LoginApiRequest loginRequest = new LoginApiRequest(mMobileCareService, email, password);
        new Thread() {
            @Override
            public void run() {
                loginRequest.perform();
                if (loginRequest.getApiResult().isSuccess()) {
                    handler.sendEmptyMessage(HANDLER_WHAT_LOGIN_OK);
                } else {
                    int resultCode = loginRequest.getApiResult().getErrorNum();
                    Message msg = handler.obtainMessage(HANDLER_WHAT_LOGIN_ERROR, resultCode, resultCode);
                    handler.sendMessage(msg);
                }
            }

        }.start();
    }

}
