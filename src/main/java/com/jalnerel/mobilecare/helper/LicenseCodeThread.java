/*
 * Background redemption of a license code, reporting the outcome to the helper's handler.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Message;

import com.jalnerel.mobilecare.api.BaseApiResult;
import com.jalnerel.mobilecare.api.LicenseCodeRequest;

class LicenseCodeThread extends Thread
{
    final PaymentDialogHelper host;
    final String code;

    LicenseCodeThread(PaymentDialogHelper owner, String s)
    {
        host = owner;
        code = s;
    }

	@Override
	public void run() {
		LicenseCodeRequest request = new LicenseCodeRequest(host.context);
		request.perform(code);
		BaseApiResult result = request.getApiResult();
		// Used only on the failure paths, with code 3 and a tip string in obj.
		Message msg = new Message();
		// Success sends code 4, server error 11 sends the code-used tip, and any other error sends
		// the invalid-license tip.
		if (result.isSuccess()) {
			host.writeLog("license code", "success");
			host.handler.sendEmptyMessage(4);
		} else if (result.getErrorNum() == 11) {
			host.writeLog("license code", "error" + result.getErrorNum());
			msg.what = 3;
			msg.obj = host.getString("code_used_tip");
			host.handler.sendMessage(msg);
		} else {
			host.writeLog("license code", "error" + result.getErrorNum());
			msg.what = 3;
			msg.obj = host.getString("license_invalid");
			host.handler.sendMessage(msg);
		}
	}
}
