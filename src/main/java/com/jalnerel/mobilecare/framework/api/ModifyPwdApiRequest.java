/*
 * Changes a user's password with an asynchronous "modifypassword" request. perform hashes both the
 * old and new passwords with AccountManager.hashPassword, builds the parameter entity itself, and
 * starts the base request; buildParam does nothing because the entity already exists by then. On
 * success onPostPerform hands the new hash and the returned token to
 * AccountManager.updatePassword.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.jalnerel.mobilecare.account.manager.AccountManager;
import com.jalnerel.mobilecare.framework.util.ApiConfig;

/**
 * 修改用户的密码。<br>
 * 密码为Hash值。
 */
public class ModifyPwdApiRequest extends BaseApiRequest
{
    /**
     * Holds the hash of the new password, set in perform and read by onPostPerform.
     */
    private String password = "";

    public ModifyPwdApiRequest(LoaderManager loaderManager, Context context, BaseApiCallback callback)
    {
        // Passes ApiConfig.getApiUrl() as the base constructor's fourth argument.
        super(loaderManager, context, callback, ApiConfig.getApiUrl());
    }

    public ModifyPwdApiRequest() {
        super();
    }

    @Override
    public void createApiResult()
    {
        mApiResult = new ModifyPwdApiResult();
    }

    @Override
    protected void buildParam()
    {

    }

    public void perform(String userName,String password,String newPassword)
    {
        this.password = AccountManager.hashPassword(newPassword);
        // The parameter is reassigned to the old password's hash while the field keeps the new
        // hash, so both are sent but only the new one is saved later.
        password = AccountManager.hashPassword(password);
        mParamEntity = new ModifyPwdApiParamEntity(userName, password, this.password);
        super.perform();
    }

    @Override
    public void onPostPerform()
    {
        if (mApiResult.isSuccess())
        {
            ModifyPwdApiResult.ModifyPwdResultEntity result = ((ModifyPwdApiResult)mApiResult).mEntity;
            AccountManager mgr = AccountManager.getInstance();
            // password here is the field, the new hash, paired with the token the server returned.
            mgr.updatePassword(password, result.token);
        }
    }

    public class ModifyPwdApiParamEntity extends BaseApiParamEntity
    {
        /**
         * type标记。固定内容。
         */
        protected static final String TYPE = "modifypassword";

        /**
         * 用户名。
         */
        public String username;

        /**
         * 用户旧的密码。
         */
        public String oldhash;

        /**
         * 用户新的密码。
         */
        public String newhash;

        public ModifyPwdApiParamEntity(String username, String oldhash, String newhash)
        {
            super();
            setType(TYPE);
            this.username = username;
            this.oldhash = oldhash;
            this.newhash = newhash;
        }
    }
}
