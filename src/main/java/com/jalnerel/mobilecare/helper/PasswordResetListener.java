/*
 * Result callback for ResetPasswordTask. Success receives the updated PasswordInfo and failure
 * receives a localized message; both are called from onPostExecute.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.PasswordInfo;

public interface PasswordResetListener {
    //重置密码/隐私问题后回调
    //返回实体类
    void onPasswordReset(PasswordInfo info);

    void onResetFailed(String msg);
}
