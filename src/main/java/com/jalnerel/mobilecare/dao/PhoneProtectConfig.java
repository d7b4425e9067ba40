/*
 * Stores anti-theft settings as key-value preferences: the protect password and its random
 * recovery password, on/off and one-shot flags, and the last saved location with its timestamp.
 * Simple flags go through the inherited getBool, setBool, getString and getLong helpers. The
 * password and location setters write several keys in one commit, so those keys change together.
 */
package com.jalnerel.mobilecare.dao;

import com.jalnerel.mobilecare.util.MD5Utils;
import com.jalnerel.mobilecare.util.RandomPassword;

public class PhoneProtectConfig extends IConfig{

    //防盗密码
    private final String PREFERENCES_PHONE_PROTECT_PASSWORD = "preferences_phone_protect_password";

    //随机防盗密码
    private final String PREFERENCES_PHONE_PROTECT_RANDOM_PASSWORD = "preferences_phone_protect_random_password_encoder";

    //找回防盗密码
    private final String PREFERENCES_FIND_PHONE_PROTECT_PASSWORD = "preferences_find_phone_protect_password";

    //防盗开关
    private final String PREFERENCES_ISOPEN_PHONE_PROTECT = "preferences_phone_protect_isopen";

    //防盗页面的tab点击标记
    private final String PREFERENCES_PHONE_PROTECT_TABICON_CLICK = "preferences_phone_protect_tabicon_click";

    //防盗页面是否远程控制命令已经发送
    private final String PREFERENCES_ISSEND_PHONE_PROTECT_COMMAND = "preferences_phone_protect_command_send";

    //上次更新位置时间
    private final String PREFERENCES_LAST_GETLOCATION_TIME = "preferences_last_getlocation_time";

    //上次保存地址
    private final String PREFERENCES_LAST_LOCATION = "preferences_last_location";

    //标记是否第一次进入找回手机进入
    private final String PREFERENCES_ISENTER_FINDPHONE = "preferences_isenter_findphone";

    //由于短信指令被盗进入找回手机页面时已经收到过指令
    private final String PREFERENCES_ISSEND_COMMAND = "preferences_issend_command";

    /**
     * Set by openProtectTip and read by openProtectIsTip.
     */
    private final String PREFERENCES_OPEN_PROTECT_ISTIP = "preferences_open_protect_istip";

    //获取位置的间隔时间（10分钟）
    public static final long GETLOCATION_TIME = 600*1000;

    public PhoneProtectConfig() {}

    public boolean setPhoneProtectPassword(String pwd){
        boolean flag = false;
        try {
            // MD5 digests of the user password and of the first random value are stored. The
            // second random value, encoder[1], is stored as given under the find-password key.
            String encoderPwd = MD5Utils.get(pwd);
            String[] encoder = RandomPassword.createRandomPassword();
            String randomPwd = MD5Utils.get(encoder[0]);
            String randomOutputPwd = encoder[1];

            // If any of the three values is null, nothing is written and false is returned.
            if (encoderPwd == null || randomPwd == null || randomOutputPwd == null)
                return false;

            // All three keys go into one commit, and commit's success flag becomes the result. An
            // exception leaves flag false.
            flag = db.edit().
                    putString(PREFERENCES_PHONE_PROTECT_PASSWORD,encoderPwd).
                    putString(PREFERENCES_PHONE_PROTECT_RANDOM_PASSWORD,randomPwd).
                    putString(PREFERENCES_FIND_PHONE_PROTECT_PASSWORD,randomOutputPwd).
                    commit();

        }catch (Exception e){
            e.printStackTrace();
        }

        return flag;
    }

    public boolean openProtectIsTip(){
        return getBool(PREFERENCES_OPEN_PROTECT_ISTIP);
    }

    /**
     * These one-shot markers are only ever set to true; nothing in this class clears them.
     */
    public void openProtectTip(){
        setBool(PREFERENCES_OPEN_PROTECT_ISTIP,true);
    }

    public boolean isSendCommand(){
        return getBool(PREFERENCES_ISSEND_COMMAND);
    }

    public void sendCommand(){
        setBool(PREFERENCES_ISSEND_COMMAND, true);
    }

    public boolean isEnterFindPhoneView(){
        return getBool(PREFERENCES_ISENTER_FINDPHONE);
    }

    public void enterFindPhoneView(){
        setBool(PREFERENCES_ISENTER_FINDPHONE, true);
    }

    public String getLastLocation(){
        return getString(PREFERENCES_LAST_LOCATION);
    }

    public long getLastGetLocationTime(){
        return getLong(PREFERENCES_LAST_GETLOCATION_TIME);
    }

    public void setLastLocation(String address){
        // The location and the current time are written in one commit, so the stored time is that
        // of the last saved location.
        db.edit().putString(PREFERENCES_LAST_LOCATION, address).
                putLong(PREFERENCES_LAST_GETLOCATION_TIME, System.currentTimeMillis()).
                commit();
    }

    public String getPhoneProtectPassword(){
        return getString(PREFERENCES_PHONE_PROTECT_PASSWORD);
    }

    public String getFindPhoneProtectPassword(){
        return getString(PREFERENCES_FIND_PHONE_PROTECT_PASSWORD);
    }

    public String getPhoneProtectRandomPassword(){
        return getString(PREFERENCES_PHONE_PROTECT_RANDOM_PASSWORD);
    }

    public boolean isOpenPhoneProtect(){
        return getBool(PREFERENCES_ISOPEN_PHONE_PROTECT);
    }

    /**
     * Unlike the one-shot markers, the on/off switch and the command-sent flag accept either
     * value.
     */
    public void setOpenPhoneProtect(boolean bOpen){
        setBool(PREFERENCES_ISOPEN_PHONE_PROTECT, bOpen);
    }

    public boolean isPhoneProtectTabIconClick(){
        return getBool(PREFERENCES_PHONE_PROTECT_TABICON_CLICK);
    }

    public void phoneProtectTabIconClick(){
        setBool(PREFERENCES_PHONE_PROTECT_TABICON_CLICK, true);
    }

    public boolean isSendPhoneProtectCommand(){
        return getBool(PREFERENCES_ISSEND_PHONE_PROTECT_COMMAND);
    }

    public void setSendPhoneProtectCommand(boolean bSend){
        setBool(PREFERENCES_ISSEND_PHONE_PROTECT_COMMAND, bSend);
    }
}
