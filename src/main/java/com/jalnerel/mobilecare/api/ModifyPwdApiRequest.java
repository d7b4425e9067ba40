/*
 * Password change sent through the loader-based BaseApiRequest with a random loader id. perform
 * codes the old and new passwords and puts them, with the user name, into a "modifypassword"
 * entity before starting the base request. On success the coded new password and the token from
 * ModifyPwdApiResult are saved through AccountManagerConfig.modify.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.util.ApiLoaderIdUtil;

public class ModifyPwdApiRequest extends BaseApiRequest {
    /**
     * Holds the coded new password from perform until onPostPerform saves it; it stays empty if
     * the three-argument perform was never called.
     */
    private String password = "";

    public ModifyPwdApiRequest() {

    }

    public ModifyPwdApiRequest(LoaderManager loaderManager,
                               Context context, BaseApiCallback apiCallback) {
        super(loaderManager, context, apiCallback, ApiLoaderIdUtil.getRandomId());
    }

    @Override
    public void createApiResult() {
        mApiResult = new ModifyPwdApiResult();
    }

    /**
     * Left empty because the three-argument perform fills mParamEntity itself before it calls
     * super.perform.
     */
    @Override
    protected void buildParam() {
        // ignore
    }

    public void perform(String username, String oPassword, String nPassword) {
        password = AccountManagerConfig.codePassword(nPassword);
        String oldPassword = AccountManagerConfig.codePassword(oPassword);
        mParamEntity = new ModifyPwdApiParamEntity(username, oldPassword, password);
        super.perform();
    }

    @Override
    public void onPostPerform() {
        // The stored password changes only when the server reports success, so a failed change
        // keeps the old credentials.
        if (mApiResult.isSuccess()) {
            ModifyPwdApiResult.ModifyPwdResultEntity entity = ((ModifyPwdApiResult) mApiResult).mEntity;
            AccountManagerConfig config = new AccountManagerConfig();
            config.modify(password, entity.token);
        }
    }

    public class ModifyPwdApiParamEntity extends BaseApiParamEntity {
        protected static final String TYPE = "modifypassword";

        public String username;
        public String oldhash;
        public String newhash;

        public ModifyPwdApiParamEntity(String username, String oldhash, String newhash) {
            setType(TYPE);
            this.username = username;
            this.oldhash = oldhash;
            this.newhash = newhash;
        }
    }

}
