/*
 * Decides, from stored account and payment data, when to post a CHECK_ACCOUNT system message, and
 * exposes the stored pro flag through one lazily created shared instance.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.dao.PaymentConfig;
import com.jalnerel.mobilecare.message.SystemMessage;

public class AccountTypeHelper {

    private static AccountTypeHelper mInstance = null;
    private static final Object syncObj = new Object();
    /**
     * 24 hours in milliseconds (86,400,000), measured against the time elapsed since the stored
     * expiry time.
     */
    private final long CHECK_EXPIRED_TIME = 24 * 3600 * 1000;
    private final long CHECK_INFO_TIME = 48 * 3600 * 1000;
    private AccountManagerConfig mConfig = new AccountManagerConfig();
    private PaymentConfig mPaymentConfig = new PaymentConfig();

    public static AccountTypeHelper getInstance() {
        if (mInstance == null) {
            synchronized (syncObj) {
                if (mInstance == null) {
                    mInstance = new AccountTypeHelper();
                }
            }
        }
        return mInstance;
    }

    private AccountTypeHelper() {
    }

    public boolean isPro() {
        return mConfig.isPro();
    }

    /**
     * Example: a pro account whose expiry time lies 30 hours back sets isSendPro; a basic account
     * last checked 50 hours ago sets only isCheckInfo, and the message carries false.
     */
    public void checkAccount() {
        long currentTime = System.currentTimeMillis();
        boolean isSendPro = false;
        boolean isCheckInfo = false;
        if ((currentTime - mConfig.getExpiretime()) > CHECK_EXPIRED_TIME && isPro()) {
            isSendPro = true;
        }
        if (currentTime - mPaymentConfig.getAccountTypeStatusTime() > CHECK_INFO_TIME) {
            isCheckInfo = true;
        }

        if (isSendPro || isCheckInfo) {
            // Stamping the time before sending restarts the 48-hour window, so the info check
            // alone will not fire again on the next call.
            mPaymentConfig.setAccountTypeStatusTime(currentTime);
            SystemMessage.getInstance().send(SystemMessage.CHECK_ACCOUNT, "param1", isSendPro);
        }

    }
}
