/*
 * Reports the results of an encoding run on the handler's thread: success or error for each file,
 * then one finish.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

public interface EncodeCallback {
    public void onSuccess(PrivacyProtectionInfo info);
    public void onError(String errorMessage);
    public void onFinished();
}
