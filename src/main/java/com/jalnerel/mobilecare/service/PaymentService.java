/*
 * Handles three system messages about payment and account state. A payment success hands the
 * commit to PayToServerHelper. An account check fetches the profile on a worker thread and, when
 * asked, posts to the handler to show an expiry notification and dialog. An account-type change to
 * a non-pro type turns off auto scan, anti-phishing protection and automatic database download.
 * onCreate both registers the receivers and creates the helper, so it must run before any message
 * is handled.
 */
package com.jalnerel.mobilecare.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.api.BaseApiResult;
import com.jalnerel.mobilecare.api.GetProfileSynApiRequest;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.dao.ScanConfig;
import com.jalnerel.mobilecare.dao.SecurityZoneConfig;
import com.jalnerel.mobilecare.helper.AccountTypeHelper;
import com.jalnerel.mobilecare.helper.IDHelper;
import com.jalnerel.mobilecare.helper.PayToServerHelper;
import com.jalnerel.mobilecare.helper.PaymentIntentHelper;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.statusbar.ExpiredNotification;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.Logger;

/**
 * @Description: Check the payment service.
 */
public class PaymentService extends BaseBranchService {

    /**
     * Created in onCreate; onMessageRecv checks it for null before use.
     */
    private PayToServerHelper mPayToServerHelper;
    private AccountManagerConfig mConfig = new AccountManagerConfig();
    private ScanConfig mScanConfig = new ScanConfig();
    private SecurityZoneConfig mSzConfig = new SecurityZoneConfig();
    private Context mContext = ApplicationUtil.getAppContext();
    private final int MSG_TIP = 0;

    /**
     * Bound to the looper of the constructing thread, so expriedShow builds its dialog there
     * rather than on the request thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIP:
                    expriedShow();
                    break;
            }
        };
    };

    @Override
    public void onCreate(MobileCareService mobileCareService) {

        registerMessageReceiver(SystemMessage.PAYMENT_SUCCESS);
        registerMessageReceiver(SystemMessage.CHECK_ACCOUNT);
        registerMessageReceiver(SystemMessage.ACCOUNT_TYPE_CHANGE);
        mPayToServerHelper = new PayToServerHelper();
    }

    /**
     * Returns true only when a message was acted on. It returns false for a pro account-type
     * change or when the helper is missing.
     */
    @Override
    public boolean onMessageRecv(Intent intent) {
        String action = intent.getAction();
        boolean flag = false;
        if (action.equals(SystemMessage.PAYMENT_SUCCESS)) {
            if (mPayToServerHelper != null) {
                mPayToServerHelper.startToCommit();
                flag = true;
            }
        } else if (action.equals(SystemMessage.CHECK_ACCOUNT)) {
            // The boolean extra "param1", which defaults to false, says whether the expiry tip may
            // be shown after the check.
            boolean value = intent.getBooleanExtra("param1", false);
            checkAccountInfo(value);
            flag = true;
        } else if(action.equals(SystemMessage.ACCOUNT_TYPE_CHANGE)) {
            // Pro accounts keep their settings, and the message is reported as not handled.
            if(AccountTypeHelper.getInstance().isPro()) {
                return flag;
            }
            flag = true;
            configChanged();
        }

        return flag;
    }

    private void configChanged() {
        Logger.i("account change");
        mScanConfig.setAutoScan(false);
        mSzConfig.setAntiPhishingProtectEnabled(false);
        MobileCareConfig.getInstance().setDbAutoDownload(false);

    }

    /**
     * The profile request runs off the handler thread. The tip is posted only if the request
     * succeeded, the caller asked for it, and the stored config reports pro after the sync.
     */
    private void checkAccountInfo(final boolean isShowExpried) {
        new Thread() {
            @Override
            public void run() {
                GetProfileSynApiRequest mGetProfileSynApiRequest = new GetProfileSynApiRequest(mContext, IDHelper.getUDID());
                mGetProfileSynApiRequest.perform();
                BaseApiResult apiResult = mGetProfileSynApiRequest.getApiResult();
                if (apiResult.isSuccess() && isShowExpried && mConfig.isPro()) {
                    handler.sendEmptyMessage(MSG_TIP);
                }
            };

        }.start();
    }

    /**
     * Shows a status bar notification and a dialog that cannot be cancelled. Both buttons switch
     * the stored profile to free; OK also re-checks the payment info.
     */
    private void expriedShow() {
        Logger.getLogFile("purchase.log", true);
        new ExpiredNotification().show(mContext.getString(R.string.payment_expired));
        final FreeRockDialog dialog = new FreeRockDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitle(mContext.getString(R.string.app_name));
        dialog.setMessage(R.string.payment_expired);
        dialog.show();
        dialog.setPositiveButton(mContext.getString(R.string.ok), new FreeRockDialog.FreeRockDialogListener() {

            @Override
            public void onClick(Button btn) {
                mConfig.setFreeProfile();
                PaymentIntentHelper.getInstance().checkPaymentInfo();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(mContext.getString(R.string.cancel), new FreeRockDialog.FreeRockDialogListener() {

            @Override
            public void onClick(Button btn) {
                mConfig.setFreeProfile();
                dialog.dismiss();
            }
        });
    }

    /**
     * Unregisters the same three actions onCreate registered.
     */
    @Override
    public void onDestroy() {
        unregisterMessageReceiver(SystemMessage.PAYMENT_SUCCESS);
        unregisterMessageReceiver(SystemMessage.CHECK_ACCOUNT);
        unregisterMessageReceiver(SystemMessage.ACCOUNT_TYPE_CHANGE);
    }

}
