/*
 * Signs up a new account and, on success, stores it on the device. A perform overload fills the
 * fields, coding the password, then runs the base request; buildParam builds a "register" entity
 * from those fields, so they must be set before the base perform. The reply is read into
 * RegisterApiResult, and onPostPerform copies its token and profile into an AccountInfo saved
 * through AccountPreferences, then records the sync time.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.jalnerel.mobilecare.config.ProfileStore;
import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.helper.IDHelper;
import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.util.ApiLoaderIdUtil;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.DisplayUtil;

public class RegisterApiRequest extends BaseApiRequest {

    // email
    private String userName = "";
    // pass
    private String password = "";
    //品牌机型
    private String deviceinfo = "";
    // version
    private String version = "";
    //设备ID
    private String deviceId = "";

    /**
     * Reads the app version code and the third element of the device-info array; this form passes
     * no loader or callback to the base class.
     */
    public RegisterApiRequest(Context context) {
        super();
        version=String.valueOf(AppContext.getVersionCode());
        String[] deviceInfoParts=DisplayUtil.getDeviceInfo();
        deviceinfo=deviceInfoParts[2];
    }

    /** The loader form (the sign-up screens): the result comes to the callback on the main thread. */
    public RegisterApiRequest(LoaderManager loaderManager, Context context, BaseApiCallback callback) {
        super(loaderManager, context, callback, ApiLoaderIdUtil.getRandomId());
        version=String.valueOf(AppContext.getVersionCode());
        deviceinfo=DisplayUtil.getDeviceInfo()[2];
    }

    @Override
    public void createApiResult() {
        mApiResult = new RegisterApiResult();
    }

    @Override
    protected void setHttpTimeout() {
        // 30 * 1000 gives 30000 ms, thirty seconds.
        mHttpTimeout = 30 * 1000;
    }

    @Override
    protected boolean isIgnoreSsl() {
        return false;
    }

    @Override
    protected void buildParam() {
        // Reads the fields at call time, so a perform overload must have set them first; the coded
        // password goes into the hash field.
        mParamEntity = new RegisterApiRequest.RegisterApiParamEntity(userName, password, deviceId, version,
                deviceinfo);
    }

    public void perform(String userName, String password, String deviceId) {
        this.userName = userName;
        // The coded form, not the raw text, is kept here and is also what onPostPerform saves as
        // the account password.
        this.password = AccountManagerConfig.codePassword(password);
        this.deviceId = deviceId;
        super.perform();
    }

    /** Registers this device, the id the sign-in sends too. */
    public void perform(String userName, String password) {
        // The device id comes from IDHelper.getUDID(), the same source the sign-in uses.
        perform(userName, password, IDHelper.getUDID());
    }

    @Override
    public void onPostPerform() {
        // Nothing is stored unless the result reports success.
        if (mApiResult.isSuccess()) {
            RegisterApiResult.RegisterResultEntity resultEntity = ((RegisterApiResult) mApiResult).mEntity;
            RegisterApiRequest.RegisterApiParamEntity paramEntity = (RegisterApiRequest.RegisterApiParamEntity) mParamEntity;
            AccountInfo accountInfo = new AccountInfo();
            // The email is taken from the parameter entity that was sent, so it matches what the
            // server registered.
            accountInfo.email = paramEntity.username;
            accountInfo.password = password;
            accountInfo.token = resultEntity.token;
            accountInfo.type = resultEntity.profile.licencetype;
            // Server times arrive in seconds and are scaled to milliseconds, e.g. 1500000000
            // becomes 1500000000000.
            accountInfo.servertime = (resultEntity.profile.servertime * 1000);
            accountInfo.expiretime = (resultEntity.profile.expiretime * 1000);
            accountInfo.subscriptionid = resultEntity.profile.subscriptionid;
            accountInfo.codetype=resultEntity.profile.codetype;

            AccountPreferences am = AccountPreferences.getInstance();
            am.saveAccount(accountInfo);
            am.setSigninType(1);
            // lastbackuptime gets the same seconds-to-milliseconds scaling before it is stored as
            // the backup time.
            am.setBackupTime(resultEntity.profile.lastbackuptime * 1000);

            // 同步成功
            new ProfileStore().setLastSyncTime(System.currentTimeMillis());
        }
    }

    /**
     * Inner class, so it is created from within the request, as buildParam does; the constructor
     * sets the type to "register" before copying the fields.
     */
    public class RegisterApiParamEntity extends BaseApiParamEntity {
        protected static final String TYPE = "register";
        public String deviceid;
        public String deviceinfo;
        public String hash;
        public String username;
        public String version;
        public RegisterApiParamEntity(String username, String hash,
                String deviceid, String version, String deviceinfo) {
            super();
            setType(TYPE);
            this.username = username;
            this.hash = hash;
            this.deviceid = deviceid;
            this.version = version;
            this.deviceinfo = deviceinfo;
        }
    }
}
