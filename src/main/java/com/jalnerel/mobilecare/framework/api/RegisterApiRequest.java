/*
 * Registers an account from a user name, password and device id, then saves the returned token and
 * licence profile as the current account. The constructor captures the app version code and device
 * info. perform(userName, password, devicedid) stores the encrypted password and the ids before
 * running the base perform, whose buildParam call packs them into a RegisterApiParamEntity. These
 * fields must therefore be set before the base perform; calling the inherited no-argument perform
 * sends the empty-string defaults. On success, onPostPerform saves an AccountInfo, sets login type
 * 1, records the last backup time and stamps the last sync time.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;

import com.jalnerel.mobilecare.account.core.AccountManager;
import com.jalnerel.mobilecare.account.core.LastSyncRecord;
import com.jalnerel.mobilecare.account.model.AccountInfo;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.framework.util.DensityUtil;

public class RegisterApiRequest extends SynchronizedApiRequest {

    private String userName = "";

    private String password = "";

    private String version = "";

    private String deviceinfo = "";

    private String devicedid = "";

    public RegisterApiRequest(Context context) {
        super(context);
        version = String.valueOf(AppContext
                .getVersionCode());
        String[] deviceInfos = DensityUtil.getDeviceInfoArray();
        // Only the third entry of the device info array is sent.
        deviceinfo = deviceInfos[2];
    }

    @Override
    public void createApiResult() {
        mApiResult = new RegisterApiResult();
    }

    @Override
    protected void setHttpTimeout() {
        mHttpTimeout = 30 * 1000;
    }

    @Override
    protected boolean isIgnoreSsl() {
        return false;
    }

    @Override
    protected void buildParam() {
        mParamEntity = new RegisterApiParamEntity(userName, password, devicedid, version,
                deviceinfo);
    }

    public void perform(String userName, String password, String devicedid) {
        this.userName = userName;
        // Encrypted here, so the entity's hash field and the saved AccountInfo both hold the
        // encrypted form.
        this.password = AccountManager.encryptPassword(password);
        this.devicedid = devicedid;
        super.perform();
    }

    @Override
    public void onPostPerform() {
        if (mApiResult.isSuccess()) {

            RegisterApiResult.RegisterResultEntity registerResultEntity = ((RegisterApiResult)
                    mApiResult).mEntity;
            // The cast holds because buildParam always assigns a RegisterApiParamEntity.
            RegisterApiParamEntity paramEntity = ((RegisterApiParamEntity) mParamEntity);

            AccountInfo info = new AccountInfo();
            info.userName = paramEntity.username;
            // This is the field set in perform, holding the encrypted value rather than the raw
            // argument.
            info.password = password;
            info.token = registerResultEntity.token;
            info.licenceType = registerResultEntity.profile.licencetype;
            // Profile times are multiplied by 1000L (for example, 1700 becomes 1700000), matching
            // the millisecond scale of System.currentTimeMillis used below.
            info.serverTime = registerResultEntity.profile.servertime * 1000L;
            info.expireTime = registerResultEntity.profile.expiretime * 1000L;
            info.subscriptionId = registerResultEntity.profile.subscriptionid;
            info.codeType = registerResultEntity.profile.codetype;

            AccountManager accountManager = AccountManager.getInstance();
            accountManager.setAccountInfo(info);
            accountManager.setLoginType(1);
            accountManager.setLastBackupTime(registerResultEntity.profile.lastbackuptime * 1000L);
            new LastSyncRecord().setLastSyncTime(System.currentTimeMillis());
        }
    }

    public class RegisterApiParamEntity extends BaseApiParamEntity {

        protected final static String TYPE = "register";

        public String username;

        public String hash;

        public String deviceid;

        public String version;

        public String deviceinfo;

        /**
         * The arguments map in order to username, hash, deviceid, version and deviceinfo; imeiNum
         * becomes deviceid.
         */
        public RegisterApiParamEntity(String mUsername, String pwd, String
                imeiNum, String version, String
                deviceinfo) {
            setType(TYPE);
            this.username = mUsername;
            this.hash = pwd;
            this.deviceid = imeiNum;
            this.version = version;
            this.deviceinfo = deviceinfo;
        }
    }
}
