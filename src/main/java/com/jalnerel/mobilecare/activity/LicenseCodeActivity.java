/*
 * Shows a dialog where the user types a license code and has it verified by PayToServerHelper. The
 * confirm button, which is the dialog's negative button, stays disabled until at least 16
 * characters are entered; pressing it checks the network, starts a loading indicator and sends the
 * code. A successful result closes the dialog, finishes the activity and sends PAYMENT_EXIT, while
 * a failure shows the error text and enables the button again. The cancel button and cancelling
 * the dialog also finish the activity.
 */
package com.jalnerel.mobilecare.activity;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.customview.FreeRockToast;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.helper.PayToServerHelper;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.NetUtils;

/**
 * @ClassName: LicenseCodeActivity.java
 * @Description: 用户输入license dialog activity
 */
public class LicenseCodeActivity extends BaseActivity {
    /**
     * Built in init and used by every listener below; the activity is finished whenever this
     * dialog is closed by one of those listeners.
     */
    private FreeRockDialog mDialog;// 提示dialog
    private LoadingHelper mLoadingHelper;// 当前dialog加载对象
    /**
     * Created on the first confirm and reused for later attempts.
     */
    private PayToServerHelper mPayToServerHelper;// 验证注册码帮助类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 方法描述：初始化
     * 
     */
    private void init() {

        Point point = DeviceUtil.getScreen(ApplicationUtil.getAppContext());
        // The dialog takes 90% of the screen width, truncated to whole pixels: a 1080-pixel screen
        // gives 972.
        int dialogWidth = (int) (point.x * 0.9f);
        ViewGroup.LayoutParams dialogParams = new LinearLayout.LayoutParams(dialogWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog = new FreeRockDialog(this, dialogParams);

        mDialog.setTitle(R.string.license_title);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        final View contentView = mDialog.replaceContentView(
                R.layout.license_code_layout, params);
        // Disabled at first because the field is empty; the text watcher enables it at 16
        // characters.
        mDialog.getNegativeButton().setEnabled(false);
        mDialog.isClickCloseDialog = false;

        // Loading
        if (mLoadingHelper == null) {
            // Attached to the whole content view so startLoading and stopLoading bracket the
            // verification request.
            mLoadingHelper = new LoadingHelper(contentView);
        }

        // 获取到注册码输入框
        final EditText editText = (EditText) contentView
                .findViewById(R.id.view_edit);
        // 验证失败提示
        final TextView errorText = (TextView) contentView
                .findViewById(R.id.view_text1);
        // Checked again on every edit: any change hides an earlier error, and the button is
        // enabled only at 16 or more characters, so 15 keeps it disabled and 16 enables it.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // 设置验证失败提示不显示
                errorText.setVisibility(View.INVISIBLE);
                // 确定按钮设为不可用
                mDialog.getNegativeButton().setEnabled(false);
                // 如果文本框输入的字符大于等于16位,则确定按钮设为可用
                if (editText.length() >= 16) {
                    mDialog.getNegativeButton().setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 确定按钮显示
        mDialog.getNegativeButton().setVisibility(View.VISIBLE);
        // The negative button is relabelled OK and acts as confirm, while the positive button
        // below acts as cancel.
        mDialog.getNegativeButton().setText(
                getResources().getString(R.string.ok));
        mDialog.getNegativeButton().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Without network a toast is shown and nothing else happens, so the button
                        // stays enabled for another try.
                        boolean isOk = checkNetWork();

                        if (isOk) {
                            mLoadingHelper.startLoading();
                            // 验证成功或等待中不显示验证失败提示
                            errorText.setVisibility(View.INVISIBLE);
                            // 确定按钮不可用
                            mDialog.getNegativeButton().setEnabled(false);
                            // 验证注册码
                            if (mPayToServerHelper == null) {
                                mPayToServerHelper = new PayToServerHelper();
                            }
                            String code = editText.getText().toString();
                            mPayToServerHelper.checkLicenseCode(code);
                            mPayToServerHelper
                                    .setUseLicenseListenser(new PayToServerHelper.UseLicenseListener() {

                                        @Override
                                        public void onResult(boolean isSucceed) {
                                            // The loading indicator stops on either result.
                                            mLoadingHelper.stopLoading();
                                            // 验证成功
                                            if (isSucceed) {
                                                // On success the dialog is closed first, then the
                                                // activity, and PAYMENT_EXIT is sent through
                                                // SystemMessage so the payment flow can exit.
                                                mDialog.cancel();
                                                finish();
                                                // 通知退出支付
                                                SystemMessage.getInstance().send(
                                                        SystemMessage.PAYMENT_EXIT);
                                            } else {
                                                // 验证失败显示验证失败提示
                                                errorText
                                                        .setVisibility(View.VISIBLE);
                                                mDialog.getNegativeButton()
                                                        .setEnabled(true);
                                            }
                                        }
                                    });
                        }

                    }
                });

        // The positive button is labelled cancel and closes without checking the code.
        mDialog.setPositiveButton(
                getResources().getString(R.string.cancel),
                new FreeRockDialog.FreeRockDialogListener() {
                    @Override
                    public void onClick(Button btn) {
                        mDialog.cancel();
                        finish();
                    }
                });
        mDialog.show();
        // Handles cancels that do not come from the two buttons, so a dialog closed that way also
        // ends the activity.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mDialog.cancel();
                finish();
            }
        });
    }

    /**
     * Created on the first network failure and reused, so repeated taps update one toast.
     */
    private FreeRockToast mToast;// toast

    /**
     * 方法描述：检查网络
     * 
     * @return
     */
    private boolean checkNetWork() {
        // Stays true unless NetUtils reports the network as unavailable.
        boolean isOk = true;
        if (!NetUtils.isNetworkAvailable()) {// 网络不可用
            if (mToast == null) {
                mToast = new FreeRockToast(this);
            }
            mToast.setMessage(getString(R.string.network_unavailable_desc));
            mToast.show();
            isOk = false;
        }
        return isOk;
    }

    @Override
    protected void onDestroy() {
        // Stops the indicator if the activity is destroyed while a check is still pending.
        if (mLoadingHelper != null) {
            mLoadingHelper.stopLoading();
        }
        super.onDestroy();
    }

}
