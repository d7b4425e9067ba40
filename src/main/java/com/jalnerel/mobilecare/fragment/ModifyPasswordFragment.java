/*
 * Hosts the change-password form inside LoginActivity. onCreate binds the host activity and builds
 * a ModifyPwdApiRequest wired to modifyPwdCallback, onCreateView binds the four text fields and
 * plays an entry animation, and onActivityCreated fetches the input method service. A tap on the
 * submit button runs resetPwd, which checks the fields in a fixed order; the first failure gets a
 * shake, focus and a tip, and only when every check passes is the request performed. The callback
 * shows a loading dialog while the request runs. It then either reports success and navigates
 * back, or shakes the old password field on a password error and shows the readable error.
 * fragmentExit plays an exit animation and finishes the activity when it ends.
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
import com.jalnerel.mobilecare.api.BaseApiResult;
import com.jalnerel.mobilecare.api.ModifyPwdApiRequest;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.customview.FreeRockToast;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.util.AnimationUtil;
import com.jalnerel.mobilecare.util.AnimationUtilListener;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.MD5Utils;
import com.jalnerel.mobilecare.util.NetUtils;
import com.jalnerel.mobilecare.util.RegexpUtil;

public class ModifyPasswordFragment extends BaseFragment implements View.OnClickListener {

    private EditText mUserNameEdit ;
    private EditText mOldPasswordEdit;
    private EditText mNewPasswordEdit ;
    private EditText mConfirmNewPasswordEdit;
    private String mOldPassword;
    private String mNewPassword;
    private String mUserName;
    private String mOldHash;
    private String mNewHash;
    private String mConfirmNewPassword;
    /**
     * Set in onCreate from getActivity(); the cast there throws ClassCastException unless the host
     * is a LoginActivity, and onResume and the success callback both rely on it.
     */
    private LoginActivity mLoginActivity;
    private Button mModifyPwdBtn;
    /**
     * Obtained in onActivityCreated, so resetPwd must not reach its network branch before that
     * callback has run.
     */
    private InputMethodManager imm;
    private AnimationUtil animation;
    /**
     * Root view kept from onCreateView so fragmentExit can animate and hide it later.
     */
    private View contentLayout;
    private AnimationUtilListener animationListener ;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Taken from the application context rather than from the host activity.
        imm = (InputMethodManager) ApplicationUtil.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modify_pass_layout,container,false);

        mModifyPwdBtn = view.findViewById(R.id.reset_password_submit_btn);
        mModifyPwdBtn.setOnClickListener(this);
        mUserNameEdit =view.findViewById(R.id.retrieve_password_edit);
        mOldPasswordEdit =view.findViewById(R.id.old_password_edit);
        mNewPasswordEdit =view.findViewById(R.id.new_password_edit);
        mConfirmNewPasswordEdit =view.findViewById(R.id.confirm_password_edit);
        animationListener = new AnimationUtilListener();
        animation = new AnimationUtil();
        // Plays the entry animation on the freshly inflated root before it is returned.
        animation.ShakeMenuInAnim(view);

        contentLayout = view;

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the shared title bar shows this screen's title after coming
        // back from elsewhere.
        mLoginActivity.setTopTitle(R.string.modify_password_str);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginActivity = (LoginActivity)getActivity();
        // modifyPwdCallback is a field initializer, so it already exists when it is handed to this
        // constructor; one request object is created per fragment instance.
        mModifyPwdApiRequest = new ModifyPwdApiRequest(mLoaderManager,ApplicationUtil.getAppContext(),modifyPwdCallback);
        // Keeps the keyboard hidden when the screen opens instead of raising it for the first
        // field.
        mLoginActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private ModifyPwdApiRequest mModifyPwdApiRequest;

    /**
     * Drives the loading UI around the request; its dialog and helper fields belong to this
     * callback and persist between requests.
     */
    BaseApiCallback modifyPwdCallback = new BaseApiCallback() {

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

            showTip(getString(R.string.modify_pwd_success_str));

            // Leaves this screen through the activity's back handling once the change is accepted.
            mLoginActivity.onBackPressed();

        }

        @Override
        public void onApiFail() {
            dismissDialog();
            // Only a password error singles out the old password field, but every failure, this
            // one included, still ends with the readable error tip below.
            if ( mModifyPwdApiRequest.getApiResult().getErrorNum() == BaseApiResult.ERROR_NUM_PASSWORD_ERROR) {
                Animation animation = AnimationUtils.loadAnimation(ApplicationUtil.getAppContext(),
                        R.anim.shake);
                mOldPasswordEdit.startAnimation(animation);
                mOldPasswordEdit.requestFocus();
            }
            showTip(mModifyPwdApiRequest.getApiResult().toReadableError());

        }

        private void dismissDialog() {
            // Nothing is dismissed or stopped while the host activity is absent or finishing.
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
            // Clears any dialog left from an earlier start first, so a second start never stacks
            // two loading dialogs.
            dismissDialog();

            mLoadingDialog = new FreeRockDialog(getActivity(), R.layout.loading);
            View view = mLoadingDialog.getDialogContentView();
            mLoadingHelper = new LoadingHelper(view);
            mLoadingDialog.show();
            // The helper is started only after the dialog is shown, on the view taken from the
            // dialog's content.
            mLoadingHelper.startLoading();
        }
    };


    /**
     * Checks run as username, old password, new password, confirmation, then network; the first
     * failing check shakes its field, focuses it, shows a tip and ends the call without sending.
     * Every value is trimmed, so "  abc123 " is read as "abc123", length 6, which meets the
     * six-character minimum, while "abc12" has length 5 and gets the password_short tip. The
     * method is synchronized on this fragment instance.
     */
    public synchronized void resetPwd() {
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
            // Check old password
            mOldPassword = mOldPasswordEdit.getText().toString().trim();
            if ("".equals(mOldPassword)) {
                Animation animation = AnimationUtils.loadAnimation(ApplicationUtil.getAppContext(),
                        R.anim.shake);
                mOldPasswordEdit.startAnimation(animation);
                mOldPasswordEdit.requestFocus();
                showTip(getString(R.string.enter_password_tip));
            } else if (mOldPassword.length() < 6) {
                Animation animation = AnimationUtils.loadAnimation(ApplicationUtil.getAppContext(),
                        R.anim.shake);
                mOldPasswordEdit.startAnimation(animation);
                mOldPasswordEdit.requestFocus();
                showTip(getString(R.string.password_short));
            } else {
                // Check new password
                mNewPassword = mNewPasswordEdit.getText().toString().trim();
                if ("".equals(mNewPassword)) {
                    Animation animation = AnimationUtils.loadAnimation(ApplicationUtil.getAppContext(),
                            R.anim.shake);
                    mNewPasswordEdit.startAnimation(animation);
                    mNewPasswordEdit.requestFocus();
                    showTip(getString(R.string.enter_password_tip));
                } else if (mNewPassword.length() < 6) {
                    Animation animation = AnimationUtils.loadAnimation(ApplicationUtil.getAppContext(),
                            R.anim.shake);
                    mNewPasswordEdit.startAnimation(animation);
                    mNewPasswordEdit.requestFocus();
                    showTip(getString(R.string.password_short));
                } else {//Check confirm password
                    mConfirmNewPassword = mConfirmNewPasswordEdit.getText().toString().trim();
                    // Both values were trimmed before this comparison, so spaces at either end of
                    // either field never cause a mismatch.
                    if (!mNewPassword.equals(mConfirmNewPassword)) {
                        Animation animation = AnimationUtils.loadAnimation(ApplicationUtil.getAppContext(),
                                R.anim.shake);
                        mConfirmNewPasswordEdit.startAnimation(animation);
                        mConfirmNewPasswordEdit.requestFocus();
                        showTip(getString(R.string.reset_input_password_msg));
                    } else {
                        // With no network only a tip is shown; no field is shaken and the request
                        // is not started.
                        if (!NetUtils.isNetworkAvailable()) {
                            showTip(getString(R.string.network_unavailable_desc));
                        } else {
                            // Hides the keyboard through the username field's window token, which
                            // belongs to the same window as the other fields.
                            imm.hideSoftInputFromWindow(mUserNameEdit
                                    .getWindowToken(), 0);
                            mOldHash = MD5Utils.get("advancedmobilecare"
                                    + mOldPassword);
                            mNewHash = MD5Utils.get("advancedmobilecare"
                                    + mNewPassword);

                            // The three trimmed values are passed; the outcome comes back through
                            // modifyPwdCallback.
                            mModifyPwdApiRequest.perform(mUserName,mOldPassword,mNewPassword);
                        }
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

        // Only the submit button is handled; clicks from any other view fall through and do
        // nothing.
        switch (view.getId()) {

            case R.id.reset_password_submit_btn:
                resetPwd();
                break;
        }
    }

    @Override
    public void fragmentExit() {
        // The listener object is attached to the exit animation first, and its start and end
        // callbacks are set on it in the next statement.
        animation.ShakeMenuOutAnim(contentLayout).setAnimationListener(animationListener);
        animationListener.setAnimationStartEndListener(new AnimationUtilListener.OnAnimStartEndListener() {
            @Override
            public void onAnimStart(Animation animation) {

            }

            @Override
            public void onAnimEnd(Animation animation) {
                // After the exit animation ends, the content is hidden and the whole host activity
                // is finished, not just this fragment.
                contentLayout.setVisibility(View.GONE);
                ModifyPasswordFragment.this.getActivity().finish();
            }
        });
    }
}
