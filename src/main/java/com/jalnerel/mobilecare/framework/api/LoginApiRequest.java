/*
 * Logs in with user name and password through a synchronous "login" request, then saves the
 * returned account and profile. The constructor captures the app version code and one item of
 * device info; perform stores the credentials, hashing the password unless the login kind is 2 or
 * 3, and buildParam builds a LoginApiParamEntity from those fields plus the device id at send
 * time. On success onPostPerform copies the token, contact and call-log arrays and the profile
 * into an AccountInfo, saves it through AccountManager with the login kind and last backup time,
 * and records the sync time.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;

import com.jalnerel.mobilecare.account.manager.AccountManager;
import com.jalnerel.mobilecare.account.manager.LastSyncRecord;
import com.jalnerel.mobilecare.account.model.AccountInfo;
import com.jalnerel.mobilecare.framework.device.DeviceIdUtil;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.framework.util.DensityUtil;

/**
 * 通过用户名密码登陆服务器的请求。<br>
 * 如果登录成功，服务器下发的Profile信息将会更新。
 */
public class LoginApiRequest extends SynchronizedApiRequest
{
    /**
     * 登陆方式
     */
    private int from;

    /**
     * 密码
     */
    private String password = "";

    /**
     * 用户名
     */
    private String userName = "";

    /**
     * 版本号
     */
    private String version = "";

    /**
     * 终端信息
     */
    private String deviceinfo = "";

    public LoginApiRequest(Context context)
    {
        super(context);
        // The version code is sent as a decimal string, e.g. 42 becomes "42".
        version = Integer.toString(AppContext.getVersionCode());
        String[] params = DensityUtil.getDeviceInfo();
        // Only the element at index 2 of DensityUtil.getDeviceInfo() is sent; the array needs at
        // least three elements, or this throws ArrayIndexOutOfBoundsException.
        deviceinfo = params[2];
    }

    /**
     * Must be used instead of the base perform, because buildParam reads the fields set here.
     */
    public void perform(String userName, String password, int from)
    {
        this.userName = userName;
        this.from = from;
        // 登陆方式为2或3时直接使用传入的凭据
        if (from == 2
                || from == 3)
        {
            this.password = password;
        }
        else
        {
            // Other login kinds send the hash from AccountManager.hashPassword, so the plain text
            // is not put into the request.
            this.password = AccountManager.hashPassword(password);
        }
        super.perform();
    }

    @Override
    protected void buildParam()
    {
        // The device id is read here, when the request is built, not in the constructor.
        mParamEntity = new LoginApiParamEntity(userName, password, DeviceIdUtil.getDeviceId(), from, version, deviceinfo);
    }

    @Override
    public void createApiResult()
    {
        mApiResult = new LoginApiResult();
    }

    @Override
    public void onPostPerform()
    {
        if (mApiResult.isSuccess())
        {
            LoginApiResult.LoginResultEntity entity = ((LoginApiResult)mApiResult).mEntity;
            LoginApiParamEntity postEntity = (LoginApiParamEntity)mParamEntity;
            AccountInfo info = new AccountInfo();
            info.userName = postEntity.username;
            // Saves the field value, that is the hash or, for kinds 2 and 3, the value passed in,
            // not necessarily the typed text.
            info.password = password;
            info.token = entity.token;
            info.contacts = entity.contacts;
            info.callLogs = entity.calllogs;
            info.licenceType = entity.profile.licencetype;
            // Profile times arrive in seconds and are stored in milliseconds, e.g. 120 becomes
            // 120000.
            info.serverTime = entity.profile.servertime * 1000L;
            info.expireTime = entity.profile.expiretime * 1000L;
            info.subscriptionId = entity.profile.subscriptionid;
            info.trialStatus = entity.profile.trialstatus;
            info.codeType = entity.profile.codetype;
            AccountManager mgr = AccountManager.getInstance();
            mgr.saveAccount(info);
            // The login kind is stored too, so later code can tell how this account signed in.
            mgr.setLoginFrom(from);

            mgr.setLastBackupTime(entity.profile.lastbackuptime * 1000L);

            LastSyncRecord lastSyncRecord = new LastSyncRecord();

            // Unlike the getprofile requests, this record is not cleared afterwards.
            lastSyncRecord.setLastSyncTime(System.currentTimeMillis());
        }
    }

    public class LoginApiParamEntity extends BaseApiParamEntity
    {
        /**
         * type标记
         */
        protected static final String TYPE = "login";

        /**
         * 用户名
         */
        public String username;

        /**
         * 密码
         */
        public String hash;

        /**
         * 设备ID
         */
        public String deviceid;

        /**
         * 来自哪里的请求
         */
        public int from;

        /**
         * 当前客户端的版本号
         */
        public String version;

        /**
         * 终端信息
         */
        public String deviceinfo;

        /**
         * The uuid argument becomes the deviceid field, and TYPE "login" is set as the request
         * type.
         */
        public LoginApiParamEntity(String username, String hash, String uuid, int from, String version,
                String deviceInfo)
        {
            super();
            setType(TYPE);
            this.username = username;
            this.hash = hash;
            this.deviceid = uuid;
            this.from = from;
            this.version = version;
            this.deviceinfo = deviceInfo;
        }
    }
}
