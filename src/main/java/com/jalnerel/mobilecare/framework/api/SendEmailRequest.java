/*
 * Sends a "sendemail" request with an address, subject and content, plus a key made by
 * EmailKeyUtil.encode. The entity is fully built in the constructor, and buildParam only hands it
 * to the base request. Replies are parsed into a SendEmailResult.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.framework.util.EmailKeyUtil;

public class SendEmailRequest extends SynchronizedApiRequest {
    
    private final String TYPE = "sendemail";
    
    private SendEmailApiParamEntity mSendEmailApiParamEntity;
    
    public SendEmailRequest(Context context, String email, String subject, String content) {
        super(context);
        // prepare the parameter data
        mSendEmailApiParamEntity = new SendEmailApiParamEntity();
        mSendEmailApiParamEntity.email = email;
        mSendEmailApiParamEntity.subject = subject;
        mSendEmailApiParamEntity.content = content;
        // Formats the address into the string resource, then encodes the resulting text as the
        // key.
        mSendEmailApiParamEntity.key = EmailKeyUtil.encode(context.getString(R.string.parmanet_background_send_email, email));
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
