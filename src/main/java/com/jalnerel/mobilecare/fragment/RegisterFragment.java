/*
 * Hosts the sign-up form inside LoginActivity. onCreate builds a RegisterApiRequest tied to
 * registerCallback, onCreateView binds the fields and prefills the username, and onActivityCreated
 * fetches the input method service. Tapping the sign-up button runs register, which validates
 * username, password and confirmation in order and only then performs the request. The callback
 * shows a loading dialog while the request runs, then finishes the host activity on success or
 * shows the readable error on failure.
 */
package com.jalnerel.mobilecare.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.LoginActivity;
import com.jalnerel.mobilecare.api.BaseApiCallback;
import com.jalnerel.mobilecare.api.RegisterApiRequest;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.customview.FreeRockToast;
import com.jalnerel.mobilecare.dao.BackUpConfig;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.util.AccountUtil;
import com.jalnerel.mobilecare.util.AnimationUtil;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.MD5Utils;
import com.jalnerel.mobilecare.util.NetUtils;
import com.jalnerel.mobilecare.util.RegexpUtil;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    private EditText mUserNameEdit ;
    private EditText mPasswordEdit;
    private EditText mConfirmPasswordEdit ;
    private String mUserName;
    private String mPassword;
    private String mHash;
    private String mConfirmPassword;
    /**
     * Set in onCreate from getActivity(); the cast requires the host to be a LoginActivity, and
     * onResume uses it to set the title.
     */
    private LoginActivity mLoginActivity;
    private Button mSignUpBtn;
    /**
     * Obtained in onActivityCreated; register uses it only after all checks pass.
     */
    private InputMethodManager imm;
    private AnimationUtil animation;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imm = (InputMethodManager) ApplicationUtil.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_layout,container,false);

        mSignUpBtn = view.findViewById(R.id.sign_up_btn);
        mSignUpBtn.setOnClickListener(this);
        mUserNameEdit =view.findViewById(R.id.username_edit);
        // Prefills the username with AccountUtil.getEmailAddress(); the user can still edit it
        // before submitting.
        mUserNameEdit.setText(AccountUtil.getEmailAddress());

        mPasswordEdit =view.findViewById(R.id.password_edit);
        mConfirmPasswordEdit =view.findViewById(R.id.confirm_password_edit);
        animation = new AnimationUtil();
        animation.ShakeMenuInAnim(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the shared title bar shows the sign-up title.
        mLoginActivity.setTopTitle(R.string.sign_up_str);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginActivity = (LoginActivity)getActivity();
        // registerCallback is a field initializer, so it exists before this call hands it to the
        // request.
        mRegisterRequest = new RegisterApiRequest(mLoaderManager,ApplicationUtil.getAppContext(),registerCallback);
        mLoginActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private RegisterApiRequest mRegisterRequest;

    /**
     * Wraps the request in a loading dialog; the dialog and helper fields live in this callback
     * and are replaced on each start.
     */
    BaseApiCallback registerCallback = new BaseApiCallback() {

        private FreeRockDialog mLoadingDialog;

        private LoadingHelper mLoadingHelper;


        @Override
        public void onApiStart() {
            super.onApiStart();
            showLoadingDialog();
        }

        @Override
        public void onApiSuccess() {

            dismissDialog();

            showTip(getString(R.string.sign_up_success_str));

            // On success the whole host activity is finished rather than returning to an earlier
            // screen.
            getActivity().finish();

        }

        @Override
        public void onApiFail() {
            dismissDialog();

            // Failures always end with the request's readable error; no field is shaken or focused
            // here.
            showTip(mRegisterRequest.getApiResult().toReadableError());

        }

        private void dismissDialog() {
            // Skips all dismissal while the host activity is absent or finishing.
            if (getActivity() == null || getActivity().isFinishing())
                return;

            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }

            if (mLoadingHelper != null) {
                mLoadingHelper.stopLoading();
            }
        }

        private void showLoadingDialog() {
            // Any earlier dialog is dismissed before a new one replaces the reference, so two
            // loading dialogs never stack.
            dismissDialog();

            mLoadingDialog = new FreeRockDialog(getActivity(), R.layout.loading);
            View view = mLoadingDialog.getDialogContentView();
            mLoadingHelper = new LoadingHelper(view);
            mLoadingDialog.show();
            mLoadingHelper.startLoading();
        }
    };








    /**
     * Validates username, password, confirmation, then network, in that order; the first failure
     * shakes and focuses its field, shows a tip and returns without sending. Values are trimmed
     * first, so "abc12 " becomes "abc12", length 5, and fails the six-character minimum. The
     * method is synchronized on this fragment instance.
     */
    public synchronized void register() {
        mUserName = mUserNameEdit.getText().toString().trim();
        // Check username
        if("".equals(mUserName)) {
            Animation animation = AnimationUtils.loadAnimation(ApplicationUtil.getAppContext(),
                    R.anim.shake);
            mUserNameEdit.startAnimation(animation);
            mUserNameEdit.requestFocus();
            showTip(getString(R.string.enter_email_tip));
        }else if(!RegexpUtil.checkEmail(mUserName)) {
            Animation animation = AnimationUtils.loadAnimation(ApplicationUtil.getAppContext(),
                    R.anim.shake);
            mUserNameEdit.startAnimation(animation);
            mUserNameEdit.requestFocus();
            showTip(getString(R.string.email_invalid_str));
        }else {



            // Check password
            mPassword = mPasswordEdit.getText().toString().trim();
            if ("".equals(mPassword)) {
                Animation animation = AnimationUtils.loadAnimation(ApplicationUtil.getAppContext(),
                        R.anim.shake);
                mPasswordEdit.startAnimation(animation);
                mPasswordEdit.requestFocus();
                showTip(getString(R.string.enter_password_tip));
            }else if(mPassword.length()<6){
                Animation animation = AnimationUtils.loadAnimation(ApplicationUtil.getAppContext(),
                        R.anim.shake);
                mPasswordEdit.startAnimation(animation);
                mPasswordEdit.requestFocus();
                showTip(getString(R.string.password_short));
            }else {//Check confirm password
                mConfirmPassword = mConfirmPasswordEdit.getText().toString().trim();
                // Both sides were trimmed before this comparison, so only differences in the inner
                // text count.
                if (!mPassword.equals(mConfirmPassword)) {
                    Animation animation = AnimationUtils.loadAnimation(ApplicationUtil.getAppContext(),
                            R.anim.shake);
                    mConfirmPasswordEdit.startAnimation(animation);
                    mConfirmPasswordEdit.requestFocus();
                    showTip(getString(R.string.reset_input_password_msg));
                } else {
                    // With no network only a tip is shown; no field is shaken.
                    if (!NetUtils.isNetworkAvailable()) {
                        showTip(getString(R.string.network_unavailable_desc));
                    } else {
                        // Hides the keyboard using the password field's window token.
                        imm.hideSoftInputFromWindow(mPasswordEdit.getWindowToken(), 0);
                        mHash = MD5Utils.get("advancedmobilecare" + mPassword);

                        //保存登录username和hash到数据库

                        BackUpConfig backUpConfig = new BackUpConfig();
                        backUpConfig.setHash(mHash);
                        backUpConfig.setUserName(mUserName);

                        // The trimmed username and password are passed; the outcome is reported
                        // through registerCallback.
                        mRegisterRequest.perform(mUserName,mPassword);

                    }
                }
            }
        }
    }




    public void showTip(String text) {
        // Builds a custom toast on the application context from the tip layout, puts the message
        // in its text view and shows it at the bottom with DeviceUtil.dip2px(50) as the argument.
        FreeRockToast toast = new FreeRockToast(ApplicationUtil.getAppContext());
        View toastView = toast.addContentView(R.layout.task_killer_tip_layout);
        TextView textview = toastView.findViewById(R.id.task_killer_tip_text);
        textview.setText(text);
        toast.bottomShow(DeviceUtil.dip2px(50));
    }



    @Override
    public void onClick(View view) {

        // Only the sign-up button is handled; clicks carrying any other id are ignored.
        switch (view.getId()) {

            case R.id.sign_up_btn:
                register();
                break;
        }
    }


}
