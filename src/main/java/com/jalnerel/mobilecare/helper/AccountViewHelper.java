/*
 * Drives the account screen of a host activity: it looks up the screen's views once, then fills
 * them from AccountManagerConfig to show the signed-in or signed-out state and the pro or basic
 * look. Clicks on those views open the sign-in, sign-up and change-password activities, start a
 * payment check, or ask to confirm sign-out. updateAccount shows a loading dialog, then either
 * hands a pending order to PayToServerHelper or fetches the profile; profileCallback closes that
 * dialog and reports the outcome. The constructor must run initView before updateView touches any
 * view field.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.LoaderManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.ModifyPwdActivity;
import com.jalnerel.mobilecare.activity.SignInActivity;
import com.jalnerel.mobilecare.activity.SignUpActivity;
import com.jalnerel.mobilecare.api.BaseApiCallback;
import com.jalnerel.mobilecare.api.BaseApiResult;
import com.jalnerel.mobilecare.api.GetProfileApiRequest;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.customview.FreeRockLoadingDialog;
import com.jalnerel.mobilecare.customview.FreeRockToast;
import com.jalnerel.mobilecare.customview.SignedDialog;
import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.dao.PaymentConfig;
import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.model.PaymentInfo;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.StrUtil;
import com.jalnerel.mobilecare.util.ViewUtils;

public class AccountViewHelper implements View.OnClickListener {

    private ViewGroup accountInfoView;
    private ViewGroup signOutView;
    private TextView mAccount;
    private TextView mType;
    private TextView mExpiration;
    private Button signInBtn;
    private Button signUpBtn;
    private ImageView mIcon;
    private PayToServerHelper mPayToServerHelper;
    private FreeRockLoadingDialog mLoading;
    private AccountManagerConfig mAccountManagerConfig = new AccountManagerConfig();
    private PaymentConfig mPaymentConfig = new PaymentConfig();
    private Context mContext;
    private Activity mActivity;

    /**
     * Request codes passed to startActivityForResult; the host activity receives them back in its
     * result callback to tell sign-in from sign-up.
     */
    public static final int SIGN_IN_REQUEST = 1;

    public static final int SIGN_UP_REQUEST = 2;
    private LoaderManager loaderManager;
    private GetProfileApiRequest getProfileRequest;


    public AccountViewHelper(Activity activity, LoaderManager loaderManager) {
        // Resource strings and dialogs use the application context, while view lookups and intents
        // go through the activity.
        this.mContext = ApplicationUtil.getAppContext();
        this.mActivity = activity;
        this.loaderManager = loaderManager;
        initView();
    }

    private void initView() {
        accountInfoView = mActivity.findViewById(R.id.account_info_layout);
        signOutView = mActivity.findViewById(R.id.account_signout_view);
        mAccount = mActivity.findViewById(R.id.view_text1);
        mType = mActivity.findViewById(R.id.view_text2);
        mExpiration = mActivity.findViewById(R.id.view_text3);
        TextView desc2TextView = mActivity.findViewById(R.id.textview_account_manager_desc2);
        String web = mContext.getString(R.string.web);
        String text = StrUtil.formatStr(R.string.account_manager_new_desc2, web);
        // Spans in a TextView only react to taps when a LinkMovementMethod is set, so the web link
        // in this text needs it.
        desc2TextView.setMovementMethod(LinkMovementMethod.getInstance());
        desc2TextView.setText(ViewUtils.getWebSpan(text, web, mContext.getResources().getColor(R.color.cyan)));
        signInBtn = mActivity.findViewById(R.id.btn_sign_in);
        // The four click targets registered here are exactly the ids handled by onClick; any other
        // id falls through to the default branch.
        signInBtn.setOnClickListener(this);
        signUpBtn = mActivity.findViewById(R.id.btn_sign_up);
        signUpBtn.setOnClickListener(this);
        mActivity.findViewById(R.id.layout_sign_out).setOnClickListener(this);
        mActivity.findViewById(R.id.layout_change_password).setOnClickListener(this);
        mIcon = mActivity.findViewById(R.id.account_info_header_icon);

        mAccount.setMaxLines(2);
    }

    /**
     * Rebuilds every visible field from the stored config on each call, so it can be called again
     * after sign-in, sign-out or a profile change.
     */
    public void updateView() {
        boolean isPro = mAccountManagerConfig.isPro();
        String account = "";
        if (mAccountManagerConfig.isSignIn()) {
            signOutView.setVisibility(View.VISIBLE);
            signInBtn.setVisibility(View.GONE);
            // A signed-in pro user sees no second button; a signed-in basic user gets the sign-up
            // button relabelled, and onClick then treats it as the get-more action.
            if (isPro) {
                signUpBtn.setVisibility(View.GONE);
            } else {
                signUpBtn.setVisibility(View.VISIBLE);
                signUpBtn.setText(R.string.get_more);
            }
            account = mAccountManagerConfig.getAccount(false).email;
        } else {
            signInBtn.setVisibility(View.VISIBLE);
            signUpBtn.setVisibility(View.VISIBLE);
            signUpBtn.setText(R.string.btn_sign_up);
            signOutView.setVisibility(View.GONE);
            // Signed-out users are shown the device id cut to 8 characters: a 12-character id
            // shows its first 8, while a 5-character id is shown whole.
            if (IDHelper.getUDID().length() >= 8) {
                account = IDHelper.getUDID().substring(0, 8);
            } else {
                account = IDHelper.getUDID();
            }
        }
        // The space is prepended to the account text before it is substituted into the format
        // string.
        mAccount.setText(String.format(mContext.getString(R.string.payment_account), " " + account));
        if (isPro) {
            accountInfoView.setBackgroundColor(mContext.getResources().getColor(R.color.yellow));
            mType.setText(mContext.getString(R.string.payment_type) + " " + mContext.getString(R.string.payment_pro_user));
            mIcon.setImageResource(R.drawable.account_manager_02);
            mExpiration.setVisibility(View.VISIBLE);
            String time = "";
            // A non-positive expiry time, such as -1, leaves the date blank, so the label still
            // shows but with no date.
            if (mAccountManagerConfig.getExpiretime() > 0) {
                time = DateUtil.getFormateShortDateEn(mAccountManagerConfig.getExpiretime());
            }
            mExpiration.setText(String.format(mContext.getString(R.string.payment_expires), time));
        } else {
            accountInfoView.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray));
            mType.setText(mContext.getString(R.string.payment_type) + " " + mContext.getString(R.string.payment_basic_user));
            mExpiration.setVisibility(View.GONE);
            mIcon.setImageResource(R.drawable.account_manager_01);
            mExpiration.setVisibility(View.GONE);
        }
    }

    private void onChangePassword() {
        mActivity.startActivity(new Intent(mActivity, ModifyPwdActivity.class));
    }

    /**
     * The account is signed out only when the dialog calls loginOk; the activity is then closed,
     * so the screen is not left showing the old account.
     */
    private void onSignOut() {
        SignedDialog signedDialog = new SignedDialog(mActivity, new SignedDialog.CallBack() {
            @Override
            public void loginOk() {
                mAccountManagerConfig.signOut();
                showTip(R.string.sign_out_tip);
                // Guards against calling finish on an activity that is already finishing.
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.finish();
                }
            }
        }, R.string.sign_out_tip);
        signedDialog.getPositiveButton().setText(R.string.ok);
        signedDialog.getNegativeButton().setText(R.string.cancel);
        signedDialog.setTitle(R.string.sign_out);
        signedDialog.show();
    }

    public void updateAccount() {
        // The loading dialog is built once and reused; its cancel listener is set again on every
        // call.
        if (mLoading == null) {
            mLoading = new FreeRockLoadingDialog(mContext, mContext.getString(R.string.payment_update_account));
        }
        mLoading.setNegativeButton(mContext.getString(R.string.cancel), new FreeRockDialog.FreeRockDialogListener() {
            @Override
            public void onClick(Button btn) {
                mLoading.dismiss();
            }
        });
        // Not cancelable, so it closes only through its cancel button or the dismiss calls in
        // profileCallback.
        mLoading.setCancelable(false);
        mLoading.show();
        PaymentInfo data = mPaymentConfig.getPaymentInfo();
        // A non-null, non-empty order_id means stored payment data exists, so it is committed
        // instead of fetching the profile.
        if (data != null && data.order_id != null && !"".equals(data.order_id)) {
            if (mPayToServerHelper == null) {
                mPayToServerHelper = new PayToServerHelper();
            }
            mPayToServerHelper.startToCommit();
            Logger.i("commit payment info");
        } else {
            Logger.i("get profile");
            // The request object is created once with profileCallback and reused by later calls.
            if (getProfileRequest == null) {
                getProfileRequest = new GetProfileApiRequest(loaderManager, mContext, profileCallback);
            }
            getProfileRequest.perform(IDHelper.getUDID());
        }
    }

    /**
     * Reads mLoading and getProfileRequest, both of which updateAccount sets before it calls
     * perform, so neither is null when a result arrives.
     */
    BaseApiCallback profileCallback = new BaseApiCallback() {
        @Override
        public void onApiStart() {

        }

        @Override
        public void onApiSuccess() {
            mLoading.dismiss();
            final FreeRockDialog dialog = new FreeRockDialog(mContext);
            dialog.setCancelable(false);
            dialog.setMessage(mContext.getString(R.string.payment_update_account_completed));
            dialog.show();
            dialog.setPositiveButton(mContext.getString(R.string.ok), new FreeRockDialog.FreeRockDialogListener() {
                @Override
                public void onClick(Button btn) {
                    dialog.cancel();
                }
            });
        }

        @Override
        public void onApiFail() {
            mLoading.dismiss();
            final FreeRockDialog dialog = new FreeRockDialog(mContext);
            dialog.setTitle(R.string.app_name);
            dialog.setCancelable(false);
            // A network failure gets its own message; otherwise the API's error number chooses
            // between the completed and the failed text.
            if (getProfileRequest.isNetworkError()) {
                dialog.setMessage(mContext.getString(R.string.network_unavailable_desc));
            } else {
                // a token error is still reported as a completed update
                if (getProfileRequest.getApiResult().getErrorNum() == BaseApiResult.ERROR_NUM_TOKEN_ERROR) {
                    dialog.setMessage(mContext.getString(R.string.payment_update_account_completed));
                } else {
                    dialog.setMessage(mContext.getString(R.string.payment_update_account_failed));
                }
            }
            dialog.show();
            dialog.setPositiveButton(mContext.getString(R.string.ok), new FreeRockDialog.FreeRockDialogListener() {
                @Override
                public void onClick(Button btn) {
                    dialog.cancel();
                }
            });
        }
    };

    /**
     * Accepts either an Integer, used as a string resource id, or any other object, shown through
     * toString; a null message or a finishing activity shows nothing.
     */
    private void showTip(Object message) {
        if (mActivity != null && !mActivity.isFinishing()) {
            FreeRockToast toast = new FreeRockToast(mActivity);
            if (message != null) {
                if (message instanceof Integer) {
                    toast.setMessage((Integer) message);
                } else {
                    toast.setMessage(message.toString());
                }
                toast.show();
            }
        }
    }

    /**
     * Shows a dialog whose two buttons write a profile with type 0 or type 1 and fixed time
     * values, then refresh the view from it.
     */
    public void test() {
        final FreeRockDialog dialog = new FreeRockDialog(mContext);
        dialog.setTitle(R.string.app_name);
        dialog.setCancelable(false);
        dialog.setMessage("free or pro");
        dialog.show();
        dialog.setPositiveButton("free", new FreeRockDialog.FreeRockDialogListener() {
            @Override
            public void onClick(Button btn) {
                // Uses a fresh AccountManagerConfig instead of the field; updateView afterwards
                // reads through the field's own instance.
                AccountManagerConfig mAccountManagerConfig = new AccountManagerConfig();
                AccountInfo info = new AccountInfo();
                info.type = 0;
                info.servertime = -1;
                info.expiretime = -1;
                mAccountManagerConfig.updateProfile(info);
                dialog.cancel();
                updateView();
            }
        });
        dialog.setNegativeButton("Pro", new FreeRockDialog.FreeRockDialogListener() {
            @Override
            public void onClick(Button btn) {
                AccountManagerConfig mAccountManagerConfig = new AccountManagerConfig();
                AccountInfo info = new AccountInfo();
                info.type = 1;
                info.servertime = -1637795864;
                info.expiretime = Long.valueOf("1401082499424");
                mAccountManagerConfig.updateProfile(info);
                dialog.cancel();
                updateView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; sign-in and sign-up start activities for a result,
        // while the other two act directly.
        switch (v.getId()) {
        case R.id.btn_sign_in:
            mActivity.startActivityForResult(new Intent(mActivity, SignInActivity.class), SIGN_IN_REQUEST);
            break;
        case R.id.btn_sign_up:
            // When the user is already signed in, this button serves as the get-more action: it
            // logs an analytics event and starts the payment check instead of opening sign-up.
            if (mAccountManagerConfig.isSignIn()) {
                GoogleAnalyticsHelper.getInstance().sendEvent("account_manager_get_more");
                PaymentIntentHelper.getInstance().checkPaymentInfo();
            } else {
                mActivity.startActivityForResult(new Intent(mActivity, SignUpActivity.class), SIGN_UP_REQUEST);
            }
            break;
        case R.id.layout_sign_out:
            onSignOut();
            break;
        case R.id.layout_change_password:
            onChangePassword();
            break;
        default:
            break;
        }
    }
}
