/*
 * Runs one of the two Wi-Fi checks on a pool thread and posts the boolean result to the checker's
 * handler, with what set to the check type.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Message;

import com.jalnerel.mobilecare.util.Logger;

import java.util.concurrent.Callable;

/**
 * 包含两项内容：WIFI密码强度，MIT攻击检测
 */
class WifiCheckTask implements Callable {

    final WifiSecurityChecker checker;
    /**
     * 0 selects the password check and 1 the ARP check, matching MODE_PASSWORD and MODE_ARP.
     */
    private int checkType;

    public WifiCheckTask(WifiSecurityChecker checker, int checkType) {
        this.checker = checker;
        this.checkType = checkType;
    }

    @Override
    public Object call() {
        return execute();
    }

    private boolean checkAndSend() {
        boolean ret = false;
        // Message.obtain ties the message to checker.handler, so sendToTarget delivers it on the
        // handler's thread rather than this one.
        Message msg = Message.obtain(checker.handler);
        switch (checkType) {
            case 0:
                ret = checker.checkWifiPassword();
                msg.obj = ret;
                msg.what = 0;
                break;

            case 1:
                ret = checker.checkManInTheMiddle();
                msg.obj = ret;
                msg.what = 1;
                break;

            default:
                break;
        }
        Logger.logInfo("send message");
        msg.sendToTarget();
        return ret;
    }

    public Boolean execute() {
        return checkAndSend();
    }

}
