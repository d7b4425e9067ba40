/*
 * Sends an email through the server as a synchronous "sendemail" call. The constructor fills the
 * entity with address, subject, body and a key, buildParam hands that same object to the base
 * request, and the reply goes to SendEmailResult.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.HashUtil;

public class SendEmailRequest extends SynchronizedApiRequest {
    private final String TYPE = "sendemail";

    private SendEmailApiParamEntity mSendEmailApiParamEntity = new SendEmailApiParamEntity();

    public SendEmailRequest(Context context, String email, String subject, String content) {
        super(context);

        mSendEmailApiParamEntity.email = email;
        mSendEmailApiParamEntity.subject = subject;
        mSendEmailApiParamEntity.content = content;
        // The key is HashUtil.hash of a string resource formatted with the email, so it differs
        // from one address to the next.
        mSendEmailApiParamEntity.key = HashUtil.hash(context.getString(R.string.fogot_password_email_key, email));
        mSendEmailApiParamEntity.setType(TYPE);
    }

    @Override
    public void createApiResult() {
        mApiResult = new SendEmailResult();
    }

    @Override
    protected void buildParam() {
        mParamEntity = mSendEmailApiParamEntity;
    }
}
